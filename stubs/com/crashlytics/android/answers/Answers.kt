// Stand-in for Fabric's Answers kit, which no registry here serves: events go to Logcat only.
package com.crashlytics.android.answers

import android.util.Log
import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.Kit

class Answers : Kit() {

    fun logCustom(event: String) {
        Log.i("Answers", "logCustom $event")
    }

    companion object {
        /**
         * The instance given to Fabric.with; throws before that, as there is none.
         */
        @JvmStatic
        fun getInstance(): Answers = Fabric.getKit(Answers::class.java)!!
    }
}
