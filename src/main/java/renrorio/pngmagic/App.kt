/*
 * Holds state that lives for the whole process and is shared between screens: the converted images
 * for the results screen, the finish interstitial and the remove-ads flag kept in preferences.
 * initializeFinishInterstitial must run before loadFinishInterstitial, which does nothing while
 * the field is still null.
 */
package renrorio.pngmagic

import android.app.Application
import android.content.Context
import com.google.android.gms.ads.InterstitialAd
import renrorio.pngmagic.misc.ConsentHelper
import renrorio.pngmagic.models.Image

class App : Application() {

    /**
     * CompletedActivity hands this very list to its adapter, so replacing it, as a test does,
     * changes what the next results screen lists.
     */
    var convertedImages = mutableListOf<Image>()

    /**
     * Made by the splash; null when Android restores a screen without it.
     */
    var finishInterstitial: InterstitialAd? = null

    /**
     * Kept in SharedPreferences, so the purchase lasts across launches.
     */
    var removeAdsPurchased: Boolean
        get() = preferences().getBoolean(KEY_REMOVE_ADS_PURCHASED, false)
        set(value) = preferences().edit().putBoolean(KEY_REMOVE_ADS_PURCHASED, value).apply()

    private fun preferences() = getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun initializeFinishInterstitial() {
        finishInterstitial = InterstitialAd(this)
        finishInterstitial?.adUnitId = Constants.FINISH_INTERSTITIAL_ID
    }

    fun loadFinishInterstitial() {
        finishInterstitial?.loadAd(ConsentHelper.generateAdRequest(this))
    }

    companion object {
        const val KEY_REMOVE_ADS_PURCHASED = "removeAdsPurchased"
    }
}
