/*
 * Start-up screen that initializes the mobile ads SDK and the app's finish interstitial. It then
 * fades in the logo over 1500 ms, waits 1000 ms more, and opens MainActivity.
 */
package renrorio.pngmagic

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import renrorio.pngmagic.misc.Animations

class SplashActivity : AppCompatActivity() {

    var handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
        getApp(this).initializeFinishInterstitial()
        transition()
    }

    private fun transition() {
        Animations.fade(findViewById<ImageView>(R.id.splashLogo), true, 1500, Runnable {
            // Skips scheduling if the screen is already closing, for example after a back press
            // during the fade.
            if (!isFinishing) handler.postDelayed({
                startMainActivity()
            }, 1000)
        })
    }

    override fun onDestroy() {
        // Drops the pending delayed launch so a destroyed splash cannot still open MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Removes the splash from the back stack, so Back does not return to it.
        finish()
    }

}
