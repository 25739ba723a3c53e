/*
 * Scan-side names for download types; ScanBlock builds a DownloadDirsJob from the scanner and
 * ignores completion.
 */
package scan

import app.download.DownloadDirsJob
import app.download.LibraryScanner

typealias BookScanner = LibraryScanner
typealias ScanBlock = DownloadDirsJob
typealias ScanRequest = app.download.ScannedFile

fun ScanBlock(scanner: LibraryScanner, @Suppress("UNUSED_PARAMETER") completion: Any?) = DownloadDirsJob(scanner)
