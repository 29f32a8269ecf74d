package renrorio.pngmagic

object Constants {
    // Placeholders, like the AdMob app id in SplashActivity: the real values come from the store
    // and AdMob consoles.
    const val BILLING_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY"
    const val ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID"
    const val FINISH_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID"

    const val SKU_REMOVE_ADS = "remove_ads"
    const val EVENT_CONVERT = "Convert"
    const val ALPHA_ENABLED = 1f
    const val ALPHA_DISABLED = 0.4f
    const val MAX_IMAGES = 10
    const val SAVE_DIRECTORY = "PNGMagic"

    // Request codes, apart from each other and from the cropper's (203) and the billing library's
    // (32459).
    const val REQUEST_EXTERNAL_STORAGE = 1
    const val INTENT_PICK_IMAGE = 2
    const val REQUEST_COMPLETED_ACTIVITY = 3
    const val REQUEST_SETTINGS = 4
}
