package app.download

class BatchAddJob(
    private val scanner: LibraryScanner,
    private val item: ScannedFile,
) {
    suspend fun run() {
        scanner.items.add(item)
        // Refresh once enough pending items have been collected
        if (scanner.items.size >= 3) {
            scanner.refreshLibrary()
        }
    }
}
