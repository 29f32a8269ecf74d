/*
 * Callback through which the adapter reports which image was tapped for sharing.
 */
package renrorio.pngmagic.adapters

import renrorio.pngmagic.models.Image

interface ConvertedImagesDelegate {
    fun onShareTapped(image: Image)
}
