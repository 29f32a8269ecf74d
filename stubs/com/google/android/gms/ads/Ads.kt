// Stand-in for Google Mobile Ads, which no registry here serves: no ad network is reached and no
// ad is shown; each call is written to Logcat under "Ads".
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.View

private const val TAG = "Ads"

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, appId: String) {
        Log.i(TAG, "initialize $appId")
    }
}

class AdRequest private constructor(private val networkExtras: Map<Class<*>, Bundle>) {

    override fun toString() = "AdRequest$networkExtras"

    class Builder {
        private val networkExtras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapter: Class<*>, extras: Bundle): Builder {
            networkExtras[adapter] = extras
            return this
        }

        fun build() = AdRequest(networkExtras)
    }
}

/**
 * The banner: an empty view of the size the layout gives it.
 */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun loadAd(request: AdRequest) {
        Log.i(TAG, "AdView.loadAd $request")
    }

    fun destroy() {
        Log.i(TAG, "AdView.destroy")
    }
}

class InterstitialAd(context: Context) {

    var adUnitId: String? = null

    /**
     * A requested ad counts as loaded at once; showing it shows nothing.
     */
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Log.i(TAG, "InterstitialAd.loadAd $adUnitId $request")
        isLoaded = true
    }

    fun show() {
        Log.i(TAG, "InterstitialAd.show $adUnitId")
    }
}
