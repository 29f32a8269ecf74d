/*
 * Feeds a RecyclerView with one header row followed by one row per image. getItemViewType and
 * getItemCount reserve position 0 for the header, so image rows read images[position - 1]. The
 * header sends its button taps to an optional delegate. It also sets button alpha and the empty
 * and permission views from the storage permission and the image count. Image rows show the
 * filename and load a thumbnail with Picasso.
 */
package renrorio.pngmagic.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import renrorio.pngmagic.Constants
import renrorio.pngmagic.Functions
import renrorio.pngmagic.R
import renrorio.pngmagic.models.Image
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.images_header.view.*
import kotlinx.android.synthetic.main.row_image.view.*

class ImagesAdapter(context: Context, images: List<Image>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context = context
    var images = images
    val TYPE_HEADER = 0
    // The header is type 0 and images are type 1, and getItemViewType returns only these two
    // values.
    val TYPE_IMAGE = TYPE_HEADER + 1
    // Nullable, so taps made before a delegate is assigned are dropped by the safe calls.
    var delegate: ImagesAdapterDelegate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val layoutInflater = LayoutInflater.from(context)
            val header = layoutInflater.inflate(R.layout.images_header, parent, false)
            return HeaderViewHolder(header)
        } else if (viewType == TYPE_IMAGE) {
            val layoutInflater = LayoutInflater.from(context)
            val item = layoutInflater.inflate(R.layout.row_image, parent, false)
            return ImageViewHolder(item)
        }
        // Reached only for a view type other than the two constants.
        throw RuntimeException("Could not inflate layout")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            // position 0 is the header, images start at position 1
            val index = position - 1
            holder.bindData(images[index])
        } else if (holder is HeaderViewHolder) {
            holder.bindData()
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position==0) {
            return TYPE_HEADER
        }
        return TYPE_IMAGE
    }

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty list still shows one row; for example, 3
        // images give 4 rows.
        return images.count() + 1
    }

    inner class ImageViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bindData(image: Image) {

            itemView.filenameLabel.text = image.filename

            // RGB_565 uses two bytes per pixel, and the 270 by 270 center crop keeps thumbnail
            // bitmaps small; the placeholder shows until loading finishes.
            Picasso.with(context)
                    .load(image.imageUri)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.icon_placeholder)
                    .resize(270, 270)
                    .centerCrop()
                    .into(itemView.thumbnail)
        }
    }

    inner class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bindData() {
            // Listeners and states are set again on every bind, so rebinding the header refreshes
            // it after the permission or the image list changes.
            itemView.addImageButton.setOnClickListener {
                delegate?.onAddImageTapped()
            }
            itemView.addImageFAB.scaleType = ImageView.ScaleType.CENTER
            itemView.convertButton.setOnClickListener {
                delegate?.onConvertTapped()
            }
            itemView.convertFAB.scaleType = ImageView.ScaleType.CENTER
            itemView.permissionsView.setOnClickListener {
                delegate?.onPermissionsTapped()
            }
            itemView.settingsButton.setOnClickListener {
                delegate?.onSettingsTapped()
            }
            itemView.settingsFAB.scaleType = ImageView.ScaleType.CENTER

            if (Functions.storagePermissionGranted(context)) {

                itemView.permissionsView.visibility = View.GONE

                // Convert looks enabled only when at least one image exists; with zero images the
                // empty view is shown instead.
                if (images.count() > 0) {
                    itemView.convertButton.alpha = Constants.ALPHA_ENABLED
                    itemView.emptyView.visibility = View.GONE
                } else {
                    itemView.convertButton.alpha = Constants.ALPHA_DISABLED
                    itemView.emptyView.visibility = View.VISIBLE
                }

                // Below MAX_IMAGES the add button looks enabled, and at or above it the button is
                // dimmed; only alpha changes, so taps still reach the delegate.
                if (images.count() < Constants.MAX_IMAGES) {
                    itemView.addImageButton.alpha = Constants.ALPHA_ENABLED
                } else {
                    itemView.addImageButton.alpha = Constants.ALPHA_DISABLED
                }
            } else {
                // Without storage permission the permission prompt replaces the empty view, and
                // adding is dimmed whatever the image count.
                itemView.permissionsView.visibility = View.VISIBLE
                itemView.emptyView.visibility = View.GONE

                itemView.addImageButton.alpha = Constants.ALPHA_DISABLED
            }
        }
    }
 }
