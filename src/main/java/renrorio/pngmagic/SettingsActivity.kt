/*
 * Settings screen that sells a one-time purchase to remove ads. onCreate builds the billing
 * processor and shows the remove-ads button only while the app-wide flag from getApp says the
 * purchase is not owned. The purchase flow returns through onActivityResult, which hands the
 * result to the processor, and the processor then calls onProductPurchased. That callback sets the
 * flag, reports RESULT_OK to the caller and closes the screen. The processor is released in
 * onDestroy.
 */
package renrorio.pngmagic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails

class SettingsActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {

    /**
     * Nullable because it is only created in onCreate, and every use reaches it through a safe
     * call.
     */
    var billing: BillingProcessor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        billing = BillingProcessor(this, Constants.BILLING_KEY, this)

        val removeAdsButton = findViewById<Button>(R.id.removeAdsButton)
        // Visibility is decided once, at creation, because a successful purchase closes this
        // screen anyway.
        removeAdsButton.visibility = if (getRemoveAdsPurchased()) View.GONE else View.VISIBLE
        removeAdsButton.setOnClickListener { purchaseRemoveAds() }
    }

    fun purchaseRemoveAds() {
        billing?.purchase(this, Constants.SKU_REMOVE_ADS)
    }

    fun consumeRemoveAds() {
        billing?.consumePurchase(Constants.SKU_REMOVE_ADS)
        // Clears the shared flag along with the consumed purchase, so the app shows ads again.
        getApp(this).removeAdsPurchased = false
    }

    fun getRemoveAdsPurchased(): Boolean {
        return getApp(this).removeAdsPurchased
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The processor returns true when the result belongs to a billing request; any other
        // result goes to the default handling.
        if (billing?.handleActivityResult(requestCode, resultCode, data)!!) {
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        billing?.release()
        super.onDestroy()
    }

    override fun onBillingInitialized() {
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Any other product ID is ignored and the screen stays open.
        if (productId == Constants.SKU_REMOVE_ADS) {
            getApp(this).removeAdsPurchased = true
            // Lets the launching screen know that ads were removed.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }


}
