/*
 * Converts a list of images off the calling thread and posts the results back through a Handler.
 * convertAll starts a thread that submits one BitmapConverter per image to a single-thread
 * executor, so conversions run one at a time in list order. Failures are printed and left out of
 * the results.
 */
package renrorio.pngmagic.tasks

import android.content.ContentResolver
import android.content.Context
import android.os.Handler

import renrorio.pngmagic.models.Image

import java.util.concurrent.Executors
import java.util.concurrent.Future

class Converter(
    val context: Context,
    val images: List<Image>,
    val contentResolver: ContentResolver
) {
    val executor = Executors.newFixedThreadPool(1)
    /**
     * Bound to the looper of the thread that builds the Converter; the callback runs there.
     */
    val handler = Handler()
    fun convertAll(callback: (List<Image>) -> Unit) {
        val thread = Thread {
            val futures = mutableListOf<Future<Image>>()
            val results = mutableListOf<Image>()
            for (image in images) {
                val bitmapConverter = BitmapConverter(context, image.imageUri!!, contentResolver)
                val future = executor.submit(bitmapConverter)
                futures.add(future)
            }
            for (future in futures) {
                try {
                    val image = future.get()
                    results.add(image)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A shut-down executor rejects later submissions, so further convertAll calls cannot
            // queue work.
            executor.shutdown()
            handler.post {
                callback(results)
            }
        }
        thread.start()
    }
}
