/*
 * Receives the four header button taps from ImagesAdapter.
 */
package renrorio.pngmagic.adapters

interface ImagesAdapterDelegate {
    fun onAddImageTapped()
    fun onConvertTapped()
    fun onPermissionsTapped()
    fun onSettingsTapped()
}
