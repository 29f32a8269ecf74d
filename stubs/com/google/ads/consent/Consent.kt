// Stand-in for Google's consent SDK, which no registry here serves. Google's consent server can't
// be reached: the status kept on the device, unknown until set, is the answer.
package com.google.ads.consent

import android.content.Context
import android.util.Log

enum class ConsentStatus { UNKNOWN, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(reason: String)
}

class ConsentInformation private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    var consentStatus: ConsentStatus
        get() = ConsentStatus.valueOf(preferences.getString("status", null) ?: ConsentStatus.UNKNOWN.name)
        set(value) = preferences.edit().putString("status", value.name).apply()

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        Log.i("Consent", "requestConsentInfoUpdate ${publisherIds.joinToString()}")
        listener.onConsentInfoUpdated(consentStatus)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ConsentInformation(context.applicationContext)
    }
}
