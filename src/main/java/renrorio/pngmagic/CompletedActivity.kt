/*
 * Shows the converted images in a horizontal list and lets each one be shared; leaving by Done or
 * Back may first show the finish interstitial. The adapter receives App's convertedImages list and
 * reports taps back through the ConvertedImagesDelegate callback, which builds a share chooser.
 */
package renrorio.pngmagic

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_completed.*
import renrorio.pngmagic.adapters.ConvertedImagesAdapter
import renrorio.pngmagic.adapters.ConvertedImagesDelegate
import renrorio.pngmagic.models.Image

class CompletedActivity : AppCompatActivity(), ConvertedImagesDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_completed)

        val adapter = ConvertedImagesAdapter(this, getApp(this).convertedImages)
        adapter.delegate = this
        // FlingRecyclerView's snap needs a horizontal LinearLayoutManager.
        convertedRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        convertedRecycler.adapter = adapter

        // Done goes through onBackPressed so it gets the same interstitial check as the Back key.
        doneButton.setOnClickListener { onBackPressed() }
    }

    /**
     * Sends the image's uri as a PNG stream; the read-grant flag lets the app the user picks open
     * that uri without holding a permission of its own for it.
     */
    override fun onShareTapped(image: Image) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, image.imageUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    override fun onBackPressed() {
        // The finish interstitial shows only when one has loaded and ads weren't removed.
        val interstitial = getApp(this).finishInterstitial
        if (interstitial != null && interstitial.isLoaded && !getApp(this).removeAdsPurchased) {
            interstitial.show()
        }
        super.onBackPressed()
    }
}
