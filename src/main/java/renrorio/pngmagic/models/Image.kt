/*
 * Holds a picture's file name and the Uri it can be reached by.
 */
package renrorio.pngmagic.models

import android.net.Uri

class Image {
    var filename: String = ""
    var imageUri: Uri? = null
}
