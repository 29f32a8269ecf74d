package renrorio.pngmagic.misc

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import renrorio.pngmagic.Constants

object ConsentHelper {

    /**
     * Asks the consent SDK for the user's consent status; the callback runs once it answers,
     * whether the status was updated or the update failed.
     */
    fun checkForConsent(activity: Activity, callback: () -> Unit) {
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(arrayOf(Constants.ADMOB_PUBLISHER_ID), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                callback()
            }

            override fun onFailedToUpdateConsentInfo(reason: String) {
                callback()
            }
        })
    }

    /**
     * Ads are non-personalised (AdMob's "npa" extra) unless the user consented to personalised
     * ones.
     */
    fun generateAdRequest(context: Context): AdRequest {
        val builder = AdRequest.Builder()
        if (ConsentInformation.getInstance(context).consentStatus != ConsentStatus.PERSONALIZED) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }
}
