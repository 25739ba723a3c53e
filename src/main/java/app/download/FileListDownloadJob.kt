/*
 * Walks the items in order. Each one is indexed by sha1 and path, then RemoveFileContinuation runs
 * for it on the main thread before the next item starts.
 */
package app.download

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileListDownloadJob(
    private val allItems: Array<ScannedFile>,
    private val scanner: LibraryScanner,
) {
    suspend fun run() {
        for (item in allItems) {
            scanner.indexBook(item.sha1, item.path)
            withContext(Dispatchers.Main) {
                app.download.RemoveFileContinuation(scanner, item, null).invoke(this, null)
            }
        }
    }
}
