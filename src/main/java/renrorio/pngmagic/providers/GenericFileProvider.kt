/*
 * FileProvider subclass with no members; all behaviour comes from FileProvider.
 */
package renrorio.pngmagic.providers

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
