/*
 * Saves one image as a PNG with transparent areas turned white, in a subfolder of the public
 * Pictures directory. call reads the source bitmap through the ContentResolver and draws it onto a
 * white bitmap of the same size. It writes that bitmap under a random UUID name, then adds a
 * MediaStore row pointing at the file's absolute path. It returns an Image whose Uri comes from
 * FileProvider. As a Callable, it runs on whatever thread or executor invokes it and throws
 * IOException to that caller.
 */
package renrorio.pngmagic.tasks

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider

import renrorio.pngmagic.Constants
import renrorio.pngmagic.models.Image

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Callable

class BitmapConverter(
    var context: Context,
    var uri: Uri,
    var contentResolver: ContentResolver
) : Callable<Image> {
    @Throws(IOException::class)
    override fun call(): Image {
        val publicPicturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val outDir = File("$publicPicturesDirectory/${Constants.SAVE_DIRECTORY}")
        if (!outDir.exists()) {
            outDir.mkdirs()
        }
        // A random UUID name makes clashes unlikely, so the delete below only runs on a rare
        // collision.
        val filename = "${UUID.randomUUID()}.png"
        val outFile = File(outDir, filename)
        if (outFile.exists()) {
            outFile.delete()
        }
        val inputBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
        // The copy keeps the source's width and height; a source whose config is null falls back
        // to ARGB_8888.
        val bitmap =
            Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, inputBitmap.config ?: Bitmap.Config.ARGB_8888)
        // Draw the source onto a white background so transparent areas come out white
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(inputBitmap, 0f, 0f, null)
        try {
            FileOutputStream(outFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
            }
        } finally {
            // Both bitmaps are recycled once the write ends, even when it fails; touching them
            // afterwards would fail.
            inputBitmap.recycle()
            bitmap.recycle()
        }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, outFile.name)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, outFile.name)
        // The file's modification time in milliseconds, read after the write has finished.
        values.put(MediaStore.Images.Media.DATE_TAKEN, outFile.lastModified())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.MediaColumns.DATA, outFile.absolutePath)
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val image = Image()
        image.filename = outFile.name
        // The authority is the package name plus ".generic_provider"; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's path.
        image.imageUri = FileProvider.getUriForFile(context, context.packageName + ".generic_provider", outFile)
        return image
    }
}
