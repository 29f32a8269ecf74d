/*
 * Robolectric tests of the app's outside services: the splash hand-over, the remove-ads purchase
 * and its effect on the banner, ad consent, the rating dialog and analytics. Most checks read
 * Logcat through logs(tag), because the ad, consent and analytics classes write their calls there
 * under fixed tags.
 */
package renrorio.pngmagic

import android.app.Activity
import android.app.AlertDialog
import android.os.SystemClock
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import hotchemi.android.rate.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import renrorio.pngmagic.misc.ConsentHelper
import renrorio.pngmagic.models.Image

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    /**
     * The visibility of the banner's container, which a remove-ads purchase hides.
     */
    private fun banner(main: MainActivity) = main.findViewById<View>(R.id.bannerContainer).visibility

    @Test
    fun theSplashFadesInItsLogoThenHandsOverToTheMainScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher intent must open the splash.
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The splash both initialises ads and creates the finish interstitial.
        assertTrue(logs("Ads").any { it.startsWith("initialize") })
        assertTrue(app.finishInterstitial != null)

        // Robolectric's clock runs through the animation's frames: 1.5 s of fading, then 1 s.
        repeat(30) { if (shadowOf(splash).peekNextStartedActivity() == null) idle(100) }
        // Allows 100 ms either way around 2500 ms; the logo must end fully opaque, and the splash
        // must start MainActivity and finish.
        assertEquals(2500.0, (SystemClock.uptimeMillis() - start).toDouble(), 100.0)
        assertEquals(1f, splash.findViewById<ImageView>(R.id.splashLogo).alpha)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun buyingRemoveAdsInSettingsRemovesTheBanner() {
        val main = startMain()
        main.findViewById<View>(R.id.settingsButton).performClick()
        // Settings opens for a result under REQUEST_SETTINGS, and its RESULT_OK is what makes
        // MainActivity hide the banner at the end.
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals(Constants.REQUEST_SETTINGS, open.requestCode)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, open.intent).setup().get()
        val removeAds = settings.findViewById<View>(R.id.removeAdsButton)

        // The store here answers unpaid: nothing changes.
        removeAds.performClick()
        assertEquals(View.VISIBLE, removeAds.visibility)
        assertFalse(settings.isFinishing)
        assertEquals(View.VISIBLE, banner(main))

        // The billing library reports a purchase.
        settings.onProductPurchased(Constants.SKU_REMOVE_ADS, null)
        // The purchase sets the stored flag, returns RESULT_OK and closes settings.
        assertTrue(app.removeAdsPurchased)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertTrue(settings.isFinishing)
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null)
        assertEquals(View.GONE, banner(main))
    }

    @Test
    fun settingsCloseFromTheToolbarAndTheRemoveAdsStateFollowsTheStore() {
        app.removeAdsPurchased = true
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // With the flag already set, the button is hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.removeAdsButton).visibility)
        // Consuming the product clears the flag.
        settings.consumeRemoveAds()
        assertFalse(app.removeAdsPurchased)

        val toolbar = settings.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).single { it is ImageButton }.performClick()
        assertTrue(settings.isFinishing)

        app.removeAdsPurchased = true
        // Once billing starts on the main screen, the flag follows the store, which owns no
        // purchase here, so a stale true is cleared.
        startMain().onBillingInitialized()
        assertFalse(app.removeAdsPurchased)
    }

    @Test
    fun withoutConsentTheBannerAndInterstitialLoadNonPersonalisedAds() {
        // The interstitial must exist for its load to be logged.
        app.initializeFinishInterstitial()
        startMain()
        assertTrue(logs("Consent").isNotEmpty())
        val loads = logs("Ads").filter { it.contains("loadAd") }
        // Two loads, the banner's and the interstitial's, both carry npa=1 because no personalised
        // consent is stored.
        assertEquals(2, loads.size)
        assertTrue(loads.all { it.contains("npa=1") })
    }

    @Test
    fun personalisedConsentDropsNpaAndAPurchaseLoadsNoAds() {
        ConsentInformation.getInstance(app).consentStatus = ConsentStatus.PERSONALIZED
        // The request's text shows its network extras, so the absence of npa means no extras were
        // added.
        assertFalse(ConsentHelper.generateAdRequest(app).toString().contains("npa"))

        // With remove-ads bought, the main screen loads no ads at all and hides the banner.
        app.removeAdsPurchased = true
        val main = startMain()
        assertTrue(logs("Ads").none { it.contains("loadAd") })
        assertEquals(View.GONE, banner(main))
    }

    @Test
    fun theRatingDialogShowsFromTheThirdLaunchAndLogsClicks() {
        // AppRate keeps one instance for the process; a new process starts without it.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Two launches show no dialog; the third one does.
        repeat(2) {
            startMain()
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        }
        startMain()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle(0)
        // MainActivity logs the neutral button's click under its class name, with the button's
        // constant as the text.
        assertEquals(listOf(AlertDialog.BUTTON_NEUTRAL.toString()), logs("MainActivity"))
    }

    @Test
    fun analyticsStartWithTheMainScreenAndTheConvertEventReachesAnswers() {
        grantStorage()
        val main = startMain()
        // Starting the main screen sets up Fabric with Answers and then Crashlytics, and Firebase
        // Analytics once.
        assertEquals(listOf("with Answers", "with Crashlytics"), logs("Fabric"))
        assertEquals(1, logs("FirebaseAnalytics").size)
        main.images.add(Image())
        main.findViewById<View>(R.id.convertButton).performClick()
        // One queued image is enough for convert to send EVENT_CONVERT to Answers.
        assertEquals(listOf("logCustom " + Constants.EVENT_CONVERT), logs("Answers"))
    }
}
