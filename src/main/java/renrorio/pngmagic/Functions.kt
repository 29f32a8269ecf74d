package renrorio.pngmagic

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Functions {
    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Asks for the storage permission unless it is granted; the answer reaches the activity's
     * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
     */
    fun verifyStoragePermissions(activity: Activity) {
        if (!storagePermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, Constants.REQUEST_EXTERNAL_STORAGE)
        }
    }

    fun storagePermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
}

fun getApp(context: Context): App = context.applicationContext as App

/**
 * Writes the value to Logcat under the source's class name.
 */
fun log(source: Any, value: Any) {
    Log.d(source.javaClass.simpleName, value.toString())
}
