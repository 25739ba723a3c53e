package app.download

class BatchAddJob(
    private val cache: LibraryScanner,
    private val item: ScannedFile,
) {
    suspend fun run() {
        cache.items.add(item)
        // Refresh once enough pending items have been collected
        if (cache.items.size >= 3) {
            cache.refreshLibrary()
        }
    }
}
