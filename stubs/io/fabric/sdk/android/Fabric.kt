// Stand-in for Fabric's SDK, which no registry here serves: it keeps the kits it is given and
// writes to Logcat what it is asked; it sends nothing.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

open class Kit

object Fabric {
    private val kits = HashMap<Class<*>, Kit>()

    @JvmStatic
    fun with(context: Context, vararg kits: Kit) {
        for (kit in kits) {
            this.kits[kit.javaClass] = kit
            Log.i("Fabric", "with ${kit.javaClass.simpleName}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Kit> getKit(type: Class<T>): T? = kits[type] as T?
}
