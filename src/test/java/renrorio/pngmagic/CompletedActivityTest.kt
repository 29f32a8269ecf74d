/*
 * Robolectric tests of the results screen: listing and sharing converted images, the rule for
 * showing the interstitial on leaving, and how the list snaps after a fling. The results come from
 * converting two pictures through MainActivity, so this screen reads what the convert step put
 * into App.
 */
package renrorio.pngmagic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import renrorio.pngmagic.misc.FlingRecyclerView
import renrorio.pngmagic.models.Image

@RunWith(RobolectricTestRunner::class)
class CompletedActivityTest {

    /**
     * Each show call writes a line starting "InterstitialAd.show" under the "Ads" tag, so any such
     * line means the interstitial was shown during this test.
     */
    private fun interstitialShown() = logs("Ads").any { it.startsWith("InterstitialAd.show") }

    @Test
    fun theResultsAreListedSharedAndLeftBackToAnEmptyQueue() {
        grantStorage()
        val main = startMain()
        val request = convertTwoPictures(main)

        val completed = Robolectric.buildActivity(CompletedActivity::class.java, request).setup().get()
        val recycler = completed.findViewById<RecyclerView>(R.id.convertedRecycler)
        assertEquals(2, recycler.adapter!!.itemCount)
        // Tapping the second row's container should share app.convertedImages[1], which is checked
        // below against the intent wrapped in the chooser.
        recycler.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.container).performClick()
        val chooser = shadowOf(completed).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/png", share.action to share.type)
        assertEquals(app.convertedImages[1].imageUri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        completed.findViewById<View>(R.id.doneButton).performClick()
        assertTrue(completed.isFinishing)
        // Hands MainActivity a cancelled result for the completed request; its queue is expected
        // to be empty afterwards.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertTrue(main.images.isEmpty())
    }

    @Test
    fun theFinishInterstitialShowsOnlyWhenLoadedAndAdsAreNotRemoved() {
        val leave = { Robolectric.buildActivity(CompletedActivity::class.java).setup().get().onBackPressed() }
        app.initializeFinishInterstitial()
        // Created but never loaded, so isLoaded is false and nothing shows.
        leave()
        assertEquals(false, interstitialShown())
        app.loadFinishInterstitial()
        // Loaded, but remove-ads is bought, so it still doesn't show; only the third leave, with
        // the flag cleared, shows it.
        app.removeAdsPurchased = true
        leave()
        assertEquals(false, interstitialShown())
        app.removeAdsPurchased = false
        leave()
        assertEquals(true, interstitialShown())
    }

    @Test
    fun aFlingCentresTheLastVisibleItemForwardAndTheFirstBackward() {
        // Five blank images give enough items to scroll both ways.
        app.convertedImages = MutableList(5) { Image() }
        val completed = Robolectric.buildActivity(CompletedActivity::class.java).setup().get()
        val recycler = completed.findViewById<FlingRecyclerView>(R.id.convertedRecycler)
        // Flings horizontally, lets one second of animation run, then returns the one position
        // whose item's horizontal centre equals the screen's centre; single throws if no position
        // matches, or more than one does.
        fun centred(velocity: Int): Int {
            recycler.fling(velocity, 0)
            idle(1000)
            val centre = completed.resources.displayMetrics.widthPixels / 2
            return (0 until 5).single { recycler.findViewHolderForAdapterPosition(it)?.itemView?.let { (it.left + it.right) / 2 } == centre }
        }

        // Starting at position 0, a forward fling centres 1, a second forward fling moves on to 2,
        // and a backward fling returns to 1.
        assertEquals(1, centred(1000))
        assertEquals(2, centred(1000))
        assertEquals(1, centred(-1000))
    }
}
