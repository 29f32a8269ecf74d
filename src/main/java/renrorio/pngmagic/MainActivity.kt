/*
 * Main screen that gathers picked and cropped images into a list, sends them to Converter and
 * opens CompletedActivity with the results. The `images` list backs ImagesAdapter, whose adapter
 * position 0 is a header row, so list index i is shown at adapter position i + 1 and every insert
 * or remove notification is shifted by one. Adding an image takes two activity results in turn:
 * the picker result records the file name and starts the cropper, and the crop result builds the
 * Image that is appended. The removeAdsPurchased flag on the app object, which
 * onBillingInitialized writes, decides in onCreate whether ads load or the banner is removed.
 */
package renrorio.pngmagic

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import renrorio.pngmagic.adapters.ImagesAdapter
import renrorio.pngmagic.adapters.ImagesAdapterDelegate
import renrorio.pngmagic.misc.ConsentHelper
import renrorio.pngmagic.models.Image
import renrorio.pngmagic.tasks.Converter

import hotchemi.android.rate.AppRate

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), ImagesAdapterDelegate, BillingProcessor.IBillingHandler {

    lateinit var adapter: ImagesAdapter
    var billing: BillingProcessor? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics
    // Same list instance the adapter reads, so every change here must be followed by a matching
    // notify call.
    val images = mutableListOf<Image>()
    // Created while the activity is constructed on the main thread, so runnables posted to it run
    // on the main thread.
    val handler = Handler()
    // Kept between the picker result and the crop result so the cropped Image can carry the name
    // of the originally picked file.
    var selectedFilename: String = ""
    val LOG_TAG = MainActivity::class.java.name

    // Drag is disabled (0) and left or right swipes delete the row.
    private val recyclerTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Removes the header offset, so a swipe at adapter position 3 deletes images index 2.
            val position = viewHolder.adapterPosition - 1
            removeItem(position)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Giving the header zero swipe directions keeps it from being swiped away.
            return if (viewHolder.adapterPosition == 0) {
                0
            } else {
                super.getSwipeDirs(recyclerView, viewHolder)
            }
        }

    }

    private val recyclerTouchIntercept = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Intercepting every touch while the spinner shows blocks taps and swipes during
            // conversion or image adding.
            return refreshContainer.isRefreshing
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Fabric and Firebase
        Fabric.with(this, Answers())
        Fabric.with(this, Crashlytics())
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Must come before the ad and recycler setup below, which reach this layout's views
        // through synthetic accessors.
        setContentView(R.layout.activity_main)

        //Init billing
        billing = BillingProcessor(this, Constants.BILLING_KEY, this)

        //Init ads
        if (!getApp(this).removeAdsPurchased) {
            // Ads load only from the consent callback, after the consent check completes.
            ConsentHelper.checkForConsent(this, {
                loadAds()
            })
        } else {
            removeBanner()
        }

        //Init picasso
        val picasso = Picasso.with(this)
        picasso.setLoggingEnabled(true)

        //Storage permissions
        Functions.verifyStoragePermissions(this)

        //Recycler
        refreshContainer.setEnabled(false)
        adapter = ImagesAdapter(this, images)
        adapter.delegate = this
        val layoutManager = LinearLayoutManager(this)
        imagesRecycler.setLayoutManager(layoutManager)

        //Disable change animations
        val animator = DefaultItemAnimator()
        // With change animations off, the notifyItemChanged(0) calls that refresh the header
        // rebind in place without a cross-fade.
        animator.setSupportsChangeAnimations(false)
        imagesRecycler.setItemAnimator(animator)

        imagesRecycler.setAdapter(adapter)
        // Added before the swipe helper so touches are blocked whenever refreshContainer is
        // refreshing.
        imagesRecycler.addOnItemTouchListener(recyclerTouchIntercept)
        val itemTouchHelper = ItemTouchHelper(recyclerTouchCallback)
        itemTouchHelper.attachToRecyclerView(imagesRecycler)

        //Rating
        checkRating()

    }

    override fun onBillingInitialized() {
        // Stored on the app object; onCreate reads it on its next run to choose between loading
        // ads and removing the banner.
        getApp(this).removeAdsPurchased = billing?.isPurchased(Constants.SKU_REMOVE_ADS)!!
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onDestroy() {
        // Releases the billing connection before the activity is torn down.
        billing?.release()
        super.onDestroy()
    }

    fun checkRating() {

        // The dialog becomes eligible after three launches with no install-day wait, and each
        // button click is logged.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener({ which -> log(this@MainActivity, which) })
                .monitor()

        AppRate.showRateDialogIfMeetsConditions(this)

    }

    private fun loadAds() {
        //Show banner
        val adRequest = ConsentHelper.generateAdRequest(this)
        // The interstitial is loaded on the app object, so it can outlive this activity.
        adView.loadAd(adRequest)

        //Load interstitial
        getApp(this).loadFinishInterstitial()
    }

    fun removeBanner() {
        adView.destroy()
        bannerContainer.setVisibility(View.GONE)
    }

    override fun onConvertTapped() {
        // An empty list makes the tap a no-op, so Converter never receives zero images.
        if (images.size > 0) {
            //Log convert event
            Answers.getInstance().logCustom(Constants.EVENT_CONVERT)

            convertImages()
        }
    }

    fun convertImages() {

        // The list stays dimmed until the convertAll callback restores it.
        imagesRecycler.setAlpha(Constants.ALPHA_DISABLED)

        refreshContainer.postDelayed(Runnable {

            //Create converter
            val converter = Converter(this, images, contentResolver)
            refreshContainer.setRefreshing(true)
            // The callback clears the spinner and restores the alpha before handing a mutable copy
            // of the results on.
            converter.convertAll { completedImages ->

                //Finish progress
                refreshContainer.setRefreshing(false)
                imagesRecycler.setAlpha(Constants.ALPHA_ENABLED)

                //Start new activity
                startCompletedActivity(completedImages.toMutableList())

            }

        }, 100)

    }

    fun startCompletedActivity(newImages: MutableList<Image>) {
        // Clears the previously held list before swapping in the new one, so any other holder of
        // the old list sees it emptied.
        getApp(this).convertedImages.clear()
        getApp(this).convertedImages = newImages
        showCompletedActivity()
    }

    fun showCompletedActivity() {
        val intent = Intent(this@MainActivity, CompletedActivity::class.java)
        startActivityForResult(intent, Constants.REQUEST_COMPLETED_ACTIVITY)
    }

    override fun onPermissionsTapped() {
        Functions.verifyStoragePermissions(this)
    }

    override fun onSettingsTapped() {
        val intent = Intent(this@MainActivity, SettingsActivity::class.java)
        startActivityForResult(intent, Constants.REQUEST_SETTINGS)
    }

    override fun onAddImageTapped() {
        // The tap is ignored without storage permission or once the list holds MAX_IMAGES items.
        if (Functions.storagePermissionGranted(this) && images.size < Constants.MAX_IMAGES) {
            chooseImage()
        }
    }

    fun chooseImage() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, Constants.INTENT_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        //Handle image
        if (requestCode == Constants.INTENT_PICK_IMAGE) {

            if (resultCode == RESULT_OK) {

                val imageUri = data?.data!!

                // Read now because the crop result only supplies the cropped image's URI.
                selectedFilename = getFileName(imageUri)

                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .start(this)
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                val result = CropImage.getActivityResult(data)
                // The spinner and dimming start 100 ms later; a background thread builds the Image
                // and then posts back through handler with a further 300 ms delay.
                refreshContainer.postDelayed(Runnable {
                    refreshContainer.setRefreshing(true)
                    imagesRecycler.setAlpha(Constants.ALPHA_DISABLED)
                    val thread = Thread(Runnable {

                        //Add image
                        val uri = result.uri
                        val image = Image()
                        image.imageUri = uri
                        image.filename = selectedFilename

                        // Short delay before adding the image to the list
                        handler.postDelayed(Runnable {
                            runOnUiThread {

                                //update UI
                                images.add(image)
                                reloadHeader()
                                // The appended image's index plus the header offset, so the third
                                // image (index 2) is inserted at adapter position 3.
                                adapter.notifyItemInserted(images.indexOf(image) + 1)
                                refreshContainer.setRefreshing(false)
                                imagesRecycler.setAlpha(Constants.ALPHA_ENABLED)

                            }
                        }, 300)

                    })
                    thread.start()
                }, 100)

            }

        } else if (requestCode == Constants.REQUEST_COMPLETED_ACTIVITY) {
            // Any return from CompletedActivity, whatever its resultCode, empties the list for a
            // fresh batch.
            images.clear()
            adapter.notifyDataSetChanged()
        } else if (requestCode == Constants.REQUEST_SETTINGS) {
            if (resultCode == RESULT_OK) {
                // An OK result from settings removes the banner at once instead of waiting for the
                // next launch.
                removeBanner()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE) {
            // Rebinds every row, header included, once the storage permission answer arrives.
            adapter.notifyDataSetChanged()
        }
    }

    fun getRecyclerTouchCallback(): ItemTouchHelper.SimpleCallback = recyclerTouchCallback

    fun getRecyclerTouchIntercept(): RecyclerView.SimpleOnItemTouchListener = recyclerTouchIntercept

    // Takes an images index, not an adapter position; the notification adds the header offset
    // back.
    fun removeItem(position: Int) {
        images.removeAt(position)
        adapter.notifyItemRemoved(position + 1)
        reloadHeader()
    }

    fun reloadHeader() {
        adapter.notifyItemChanged(0)
    }

    // A content URI is first asked for its DISPLAY_NAME; if that yields nothing, the last path
    // segment is used, so "/storage/pics/cat.png" gives "cat.png", and a path without a slash is
    // returned whole.
    fun getFileName(uri: Uri): String {
        var result: String? = null
        if (uri.scheme.equals("content")) {
            val cursor = contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }

        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }

        return result!!
    }

}
