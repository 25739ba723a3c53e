package format

import fileutil.FileUtils2

object SizeFormatter {
    fun format(size: Long): String = FileUtils2.formatSize(size)
}
