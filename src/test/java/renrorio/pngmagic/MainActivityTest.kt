/*
 * Robolectric tests of the main screen: the storage permission request and the header that follows
 * the answer, picking and cropping an image into the queue, removing rows by swipe, converting to
 * PNG files, the guards on add and convert, and looking up file names. Adapter position 0 of
 * imagesRecycler is a header holding the permission notice, the empty notice and the add and
 * convert buttons. Image rows follow it, so queue index i sits at adapter position i + 1.
 */
package renrorio.pngmagic

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import renrorio.pngmagic.models.Image
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * findViewHolderForAdapterPosition returns null when position 0 isn't laid out, and the !!
     * then throws.
     */
    private fun header(main: MainActivity) = main.findViewById<RecyclerView>(R.id.imagesRecycler).findViewHolderForAdapterPosition(0)!!.itemView

    private fun visibility(main: MainActivity, id: Int) = header(main).findViewById<View>(id).visibility

    @Test
    fun storagePermissionIsAskedForAndTheHeaderFollowsTheAnswer() {
        val main = startMain()
        // Starting without a grant leaves a permission request, which must use
        // REQUEST_EXTERNAL_STORAGE.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(Constants.REQUEST_EXTERNAL_STORAGE, asked.requestCode)
        assertEquals(View.VISIBLE, visibility(main, R.id.permissionsView))
        assertEquals(View.GONE, visibility(main, R.id.emptyView))
        // Without the permission the add button is dimmed to ALPHA_DISABLED.
        assertEquals(Constants.ALPHA_DISABLED, header(main).findViewById<View>(R.id.addImageButton).alpha)

        header(main).findViewById<View>(R.id.permissionsView).performClick()
        // Tapping the notice asks again, so the last request is now a different object.
        assertNotSame(asked, shadowOf(main).lastRequestedPermission)

        grantStorage()
        // Delivers the answer by hand with both permissions granted, after the app already holds
        // them, so any check made inside sees the grant.
        main.onRequestPermissionsResult(Constants.REQUEST_EXTERNAL_STORAGE, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Lets any refresh that was posted for the header run before the checks.
        idle(100)
        assertEquals(View.GONE, visibility(main, R.id.permissionsView))
        assertEquals(View.VISIBLE, visibility(main, R.id.emptyView))
        assertEquals(Constants.ALPHA_ENABLED, header(main).findViewById<View>(R.id.addImageButton).alpha)
    }

    @Test
    fun aPickedAndCroppedImageIsQueuedUnderThePickedName() {
        grantStorage()
        val main = startMain()
        addImage(main, picture("beach.png", 40, 30, Color.BLUE))
        idle(100)

        assertEquals("beach.png", main.images.single().filename)
        // Position 1 is the first image row, right after the header.
        val row = main.findViewById<RecyclerView>(R.id.imagesRecycler).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("beach.png", row.findViewById<TextView>(R.id.filenameLabel).text)
        assertEquals(View.GONE, visibility(main, R.id.emptyView))
        // A non-empty queue enables convert.
        assertEquals(Constants.ALPHA_ENABLED, header(main).findViewById<View>(R.id.convertButton).alpha)
    }

    @Test
    fun swipingARowRemovesItsImageButNotTheHeader() {
        grantStorage()
        val main = startMain()
        // Queues a, b and c directly, without the picker, then refreshes the adapter so rows exist
        // at positions 1 to 3.
        for (name in listOf("a", "b", "c")) main.images.add(Image().apply { filename = name })
        main.adapter.notifyDataSetChanged()
        idle(100)
        val recycler = main.findViewById<RecyclerView>(R.id.imagesRecycler)

        // Swiping adapter position 2 removes queue index 1 ("b") and leaves a and c; the header at
        // position 0 gets no swipe directions.
        main.getRecyclerTouchCallback().onSwiped(recycler.findViewHolderForAdapterPosition(2)!!, ItemTouchHelper.LEFT)
        assertEquals(listOf("a", "c"), main.images.map { it.filename })
        assertEquals(0, main.getRecyclerTouchCallback().getSwipeDirs(recycler, recycler.findViewHolderForAdapterPosition(0)!!))

        // A down event at (10, 10): the intercept lets it through normally, but takes it while the
        // refresh container is refreshing.
        val touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertFalse(main.getRecyclerTouchIntercept().onInterceptTouchEvent(recycler, touch))
        main.findViewById<SwipeRefreshLayout>(R.id.refreshContainer).isRefreshing = true
        assertTrue(main.getRecyclerTouchIntercept().onInterceptTouchEvent(recycler, touch))
    }

    @Test
    fun convertWritesEachImageAsAPngOnWhiteAndOpensTheResults() {
        grantStorage()
        val main = startMain()
        val completed = convertTwoPictures(main)
        assertEquals(CompletedActivity::class.java.name, completed.component!!.className)
        // Opens each converted uri and decodes it back into a bitmap.
        val results = app.convertedImages.map { main.contentResolver.openInputStream(it.imageUri!!).use(BitmapFactory::decodeStream) }
        // Sizes stay as queued, 40x30 and 20x50. The red picture stays red, while the transparent
        // one reads white, so the output is drawn onto white.
        assertEquals(listOf(40 to 30, 20 to 50), results.map { it.width to it.height })
        assertEquals(Color.RED, results[0].getPixel(5, 5))
        assertEquals(Color.WHITE, results[1].getPixel(5, 5))

        // The files in Pictures/PNGMagic must match the converted names, and each must have been
        // inserted into the media store under its display name.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constants.SAVE_DIRECTORY).list()!!
        assertEquals(app.convertedImages.map { it.filename }.toSet(), saved.toSet())
        val registered = shadowOf(main.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME) }
        assertEquals(saved.toSet(), registered.toSet())
    }

    @Test
    fun emptyQueuesFullQueuesAndNoPermissionStartNothing() {
        val main = startMain()
        shadowOf(main).nextStartedActivity // the permission request
        // No permission yet, so add starts nothing.
        header(main).findViewById<View>(R.id.addImageButton).performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        grantStorage()
        // With the permission but an empty queue, convert starts nothing and logs no Answers
        // event, even after a second.
        header(main).findViewById<View>(R.id.convertButton).performClick()
        idle(1000)
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(logs("Answers").isEmpty())

        repeat(Constants.MAX_IMAGES) { main.images.add(Image()) }
        header(main).findViewById<View>(R.id.addImageButton).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        main.images.removeAt(0)
        header(main).findViewById<View>(R.id.addImageButton).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Constants.INTENT_PICK_IMAGE, pick.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.intent.action to pick.intent.type)
    }

    @Test
    fun fileNamesComeFromTheProviderOrElseThePath() {
        val main = startMain()
        // A file uri yields its last path segment. A uri from the app's provider, which needs the
        // storage grant here, yields the name the provider gives.
        assertEquals("a.png", main.getFileName(Uri.fromFile(File("/storage/pics/a.png"))))
        grantStorage()
        assertEquals("b.png", main.getFileName(picture("b.png", 1, 1, Color.BLACK)))
    }
}
