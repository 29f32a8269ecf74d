package renrorio.pngmagic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

val app: App get() = RuntimeEnvironment.getApplication() as App

/**
 * Runs the main looper's tasks that fall due within the next milliseconds.
 */
fun idle(milliseconds: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))
}

/**
 * Lets the app's worker threads run, and the main looper run what they post, until done is true.
 */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle(100)
    }
}

fun grantStorage() {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/**
 * A picture of one colour in the public Pictures folder, as the app's own provider serves it.
 */
fun picture(name: String, width: Int, height: Int, color: Int): Uri {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(color)
    val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    // As on a device, the public Pictures folder lies in external storage, where the provider
    // looks; the provider forgets the folders of earlier tests.
    ShadowEnvironment.setExternalStorageDirectory(pictures.parentFile!!.toPath())
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val file = File(pictures, name)
    file.parentFile!!.mkdirs()
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return FileProvider.getUriForFile(app, "renrorio.pngmagic.generic_provider", file)
}

/**
 * Taps add, answers the picker with the uri, crops it in the cropper's screen and waits until
 * the image is queued.
 */
fun addImage(main: MainActivity, uri: Uri) {
    val queued = main.images.size
    main.findViewById<View>(R.id.addImageButton).performClick()
    val pick = shadowOf(main).nextStartedActivityForResult
    shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
    val cropIntent = shadowOf(main).nextStartedActivityForResult.intent
    val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
    (crop.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
    shadowOf(main).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    waitUntil { main.images.size > queued }
}

/**
 * Queues a red 40x30 picture and a transparent 20x50 one, taps convert and waits until the
 * completed screen is asked for; returns that request.
 */
fun convertTwoPictures(main: MainActivity): Intent {
    addImage(main, picture("red.png", 40, 30, Color.RED))
    addImage(main, picture("clear.png", 20, 50, Color.TRANSPARENT))
    main.findViewById<View>(R.id.convertButton).performClick()
    waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
    return shadowOf(main).nextStartedActivityForResult.intent
}

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap;
 * this empty one, named in robolectric.properties, takes its place so the framework's code runs.
 */
@Implements(MediaStore.Images.Media::class)
class FrameworkMediaImages
