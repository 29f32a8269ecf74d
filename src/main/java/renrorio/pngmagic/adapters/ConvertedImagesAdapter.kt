/*
 * RecyclerView adapter that shows each converted image as a square thumbnail, one row per list
 * entry. Tapping a row's card passes that row's image to the delegate's onShareTapped.
 */
package renrorio.pngmagic.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import renrorio.pngmagic.R
import renrorio.pngmagic.models.Image

class ConvertedImagesAdapter(var context: Context,
                             var images: List<Image>): RecyclerView.Adapter<ConvertedImagesAdapter.ConvertedImageHolder>() {

    /**
     * When null, taps on a row do nothing.
     */
    var delegate: ConvertedImagesDelegate? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConvertedImageHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_converted_image, parent, false)
        return ConvertedImageHolder(view)
    }

    override fun onBindViewHolder(holder: ConvertedImageHolder, position: Int) {
        holder.bindData(images[position])
    }

    override fun getItemCount(): Int {
        return images.count()
    }

    /**
     * Declared inner so it can use the adapter's context and delegate.
     */
    inner class ConvertedImageHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(image: Image) {
            // A placeholder shows until loading finishes; the image is scaled to 270×270 and
            // center-cropped to fill the square without distortion.
            Picasso.with(context).load(image.imageUri)
                    .placeholder(R.drawable.icon_placeholder)
                    .resize(270, 270)
                    .centerCrop()
                    .into(itemView.findViewById<ImageView>(R.id.thumbnail))

            // The listener is set again on every bind, so a recycled row always shares the image
            // it currently shows.
            itemView.findViewById<CardView>(R.id.container).setOnClickListener {
                delegate?.onShareTapped(image)
            }
        }



    }

}
