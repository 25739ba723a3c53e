/*
 * Collects books for the library: on the main thread it first runs RefreshUiContinuation, then
 * scans the app's private download folder if it exists. Next it scans one extra source chosen by
 * settings. Last, it refreshes the library once and runs DelayedRefreshContinuation on the main
 * thread.
 */
package app.download

import android.os.Environment
import app.settings.AppSettings
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quavilio.epubreader.App

class DownloadDirsJob(
    private val scanner: LibraryScanner,
) {

    suspend fun run() {
        withContext(Dispatchers.Main) {
            app.download.RefreshUiContinuation(scanner, null).invoke(this, null)
        }

        val inner = File(
            App.instance.applicationContext.filesDir,
            "Epub Reader Downloads",
        )
        if (inner.exists()) {
            scanner.scanDirectory(inner)
        }

        val settings = AppSettings.getInstance()

        // Only the first enabled setting applies: fileScanAll beats fileScanDownloads, which beats
        // fileScanFilter. With none set, only the private folder is scanned.
        when {
            settings.fileScanAll -> {
                scanner.loadStorageVolumes()
            }
            settings.fileScanDownloads -> {
                val downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS,
                )
                if (downloads.exists()) {
                    scanner.scanDirectory(downloads)
                }
            }
            settings.fileScanFilter -> {
                val paths = AppSettings.getInstance().filterList!!
                scanner.scanPaths(paths as ArrayList<String>)
            }
        }

        // This refresh runs once, after every scan above has finished.
        scanner.refreshLibrary()
        withContext(Dispatchers.Main) {
            app.download.DelayedRefreshContinuation(scanner, null).invoke(this, null)
        }
    }
}
