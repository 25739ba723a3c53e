package format

import fileutil.FileHelpers

object SizeFormatter {
    fun format(size: Long): String = FileHelpers.formatSize(size)
}
