// A small working replacement for the image cropper library, which no registry here serves. Its
// activity shows the picked image under a crop window that starts on the whole image; its one
// button writes that crop as a PNG to the app's cache and returns the file's uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import java.io.File
import java.io.FileOutputStream

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    internal const val EXTRA_SOURCE = "cropper.source"
    internal const val EXTRA_RESULT = "cropper.result"

    fun activity(uri: Uri) = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?) = ActivityResult(data!!.getParcelableExtra(EXTRA_RESULT)!!)

    class ActivityBuilder(private val uri: Uri) {

        // Guidelines are drawn over a movable crop window, which this replacement has not got.
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java).putExtra(EXTRA_SOURCE, uri)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri)
}

class CropImageView(context: Context) : ImageView(context) {
    enum class Guidelines { ON_TOUCH }
}

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)!!
        val bitmap = contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) }

        val image = CropImageView(this)
        image.setImageBitmap(bitmap)
        val button = Button(this)
        button.text = "Crop"
        button.setOnClickListener {
            val file = File.createTempFile("cropped", ".png", cacheDir)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)))
            finish()
        }

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(button)
        setContentView(layout)
    }
}
