/*
 * Finds book files on the device and indexes them. It walks the Downloads folder (when the setting
 * allows), MediaStore rows whose MIME type matches a known BookFormat, and the root of each
 * storage volume. scanPath drops hidden, excluded, missing, empty or unhashable files and hands
 * each remaining path and its hash to BatchAddJob on the main thread. addBooks removes duplicates
 * against scannedFiles and indexes the new files one after another on an IO coroutine. indexBook
 * opens the book, writes a JPEG preview if none exists yet and posts the collected metadata back
 * on the main thread through continuations.
 */
package app.download

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.MediaStore
import androidx.lifecycle.coroutineScope
import formats.BookFormat
import errors.EpubParseException
import fileutil.FileHelpers as PreviewStorage
import app.reader.tasks.ViewResetCallback
import cover.CoverException
import app.resources.util.ComponentFactory
import app.resources.util.EpubParser
import app.resources.util.PackageDocument
import app.settings.AppSettings
import app.singleton.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Array as ReflectArray
import java.lang.reflect.Method
import java.util.EmptyStackException
import java.util.Objects
import java.util.Stack
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.quavilio.epubreader.App
import ru.quavilio.epubreader.activity.MainActivity
import ru.quavilio.epubreader.model.BookMetaData
import ru.quavilio.epubreader.model.StorageBean
import ru.quavilio.reader.epub.ReaderUtils

class LibraryScanner(
    activity: MainActivity,
    @JvmField val dispatcher: ViewResetCallback?
) {
    @JvmField var counter: Int = DEFAULT_STATE
    /**
     * Jobs launched on this scope are cancelled when the activity's lifecycle is destroyed, so
     * indexing started by addBooks does not outlive the screen.
     */
    @JvmField val scope = activity.lifecycle.coroutineScope
    @JvmField var coroutineJob: Job? = null
    @JvmField val items = ArrayList<Any?>()
    /**
     * Every file ever queued by addBooks; it is checked before queuing so a file is not indexed
     * twice. Membership relies on ScannedFile's equals.
     */
    @JvmField val scannedFiles = ArrayList<ScannedFile>()

    /**
     * Opens the book, makes a cover preview if needed, then publishes its metadata. If the book
     * cannot be opened, the issue is reported and nothing is published, not even a preview.
     */
    suspend fun indexBook(
        fileHash: String,
        uri: String
    ) {
        val parser = EpubParser(0)
        parser.holder = App.reporter
        val componentFactory = try {
            parser.openBook(1, fileHash, uri)
        } catch (e: EpubParseException) {
            App.reporter.onIssue(
                "ISSUE-OPEN-FILE",
                uri + " | " + fileHash + ": Не удалось открыть файл\n" + e.message
            )
            null
        }
        if (componentFactory == null) {
            return
        }

        val previewsDir = File(App.instance.applicationContext.getFilesDir(), "previews")
        // The preview is built only once per hash, so re-indexing a known file skips the costly
        // cover decode or render.
        if (!File(previewsDir, fileHash).exists()) {
            var saved = false
            try {
                val bitmap = generateCover(componentFactory)
                if (bitmap != null) {
                    val target = PreviewStorage.getPreviewFile(fileHash)
                    if (target != null) {
                        FileOutputStream(target).use { out ->
                            bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                90,
                                out
                            )
                        }
                        saved = true
                    }
                }
            } catch (ioe: IOException) {
            } catch (oom: OutOfMemoryError) {
            }
            if (saved) {
                withContext(Dispatchers.Main) {
                    PreviewCreatedContinuation(this@LibraryScanner, fileHash, null).invoke(this, null)
                }
            }
        }

        // The cast fails with ClassCastException if the parsed component is not a PackageDocument.
        val epub = componentFactory.quaternary as PackageDocument
        val metadata = epub.metadata
        val extraMap = HashMap<String, String?>()
        // putIfValid decides which fields enter the map. Because it is a HashMap, the order of
        // metaList does not follow the order of these calls.
        ComponentFactory.putIfValid(extraMap, "title", metadata.title)
        ComponentFactory.putIfValid(extraMap, "author", metadata.author)
        ComponentFactory.putIfValid(extraMap, "language", metadata.language)
        ComponentFactory.putIfValid(extraMap, "identifier", metadata.identifier)
        ComponentFactory.putIfValid(extraMap, "contributor", metadata.contributor)
        ComponentFactory.putIfValid(extraMap, "publisher", metadata.publisher)
        // Subjects are flattened into one string, e.g. ["History", "Maps"] becomes "History,
        // Maps"; an empty list gives an empty string, which putIfValid then judges.
        ComponentFactory.putIfValid(extraMap, "subjects", java.lang.String.join(", ", metadata.subjects))
        ComponentFactory.putIfValid(extraMap, "description", metadata.description)
        ComponentFactory.putIfValid(extraMap, "date", metadata.date)
        ComponentFactory.putIfValid(extraMap, "type", metadata.type)
        ComponentFactory.putIfValid(extraMap, "format", metadata.format)
        ComponentFactory.putIfValid(extraMap, "source", metadata.source)
        ComponentFactory.putIfValid(extraMap, "relation", metadata.relation)
        ComponentFactory.putIfValid(extraMap, "rights", metadata.rights)
        // Each surviving key/value pair becomes one BookMetaData entry, so the list is never
        // longer than the fourteen fields offered above.
        val metaList = ArrayList<BookMetaData>(extraMap.size)
        for (entry in extraMap.entries) {
            metaList.add(
                BookMetaData(
                    entry.key,
                    entry.value
                )
            )
        }

        val scannedMeta = ScannedMeta(
            fileHash,
            uri,
            metaList
        )
        withContext(Dispatchers.Main) {
            MetaPublishContinuation(this@LibraryScanner, scannedMeta, null).invoke(this, null)
        }
    }

    /**
     * Applies the results of a scan on the main thread; it holds no scanning logic of its own.
     */
    suspend fun refreshLibrary() {
        withContext(Dispatchers.Main) {
            ApplyScannedContinuation(this@LibraryScanner, null).invoke(this, null)
        }
    }

    /**
     * The scan runs in a fixed order: Downloads, then MediaStore, then every volume root. A file
     * reachable by more than one route is passed to scanPath once per route, so duplicates must be
     * removed later, as addBooks does.
     */
    suspend fun loadStorageVolumes() {
        if (AppSettings.getInstance().fileScanDownloads) {
            val downloadDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (downloadDir.exists()) {
                scanDirectory(downloadDir)
            }
        }

        scanMediaStore()


        val context = App.instance.applicationContext
        val volumes = ArrayList<StorageBean>()
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // From Android R on, the public StorageVolume API gives the root directory. A volume
        // without a directory is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val roots = storageManager.getStorageVolumes()
            for (v in roots) {
                val root = v.getDirectory()
                if (root == null) continue
                val path = root.getAbsolutePath()
                var total = 0L
                var free = 0L
                if (Environment.MEDIA_MOUNTED == v.getState()) {
                    val size = sizesOf(path)
                    total = size.first
                    free = size.second
                }
                volumes.add(StorageBean(path, statusOf(v.getState()), v.isRemovable(), total, free))
            }
        } else {
            // Below R, the volume list comes through reflection. Any failure here stops the loop,
            // but the volumes already collected are still scanned.
            try {
                val getVolumeList = storageManager.javaClass.getMethod("getVolumeList")
                val svClass: Class<*> = Class.forName("android.os.storage.StorageVolume")
                val getPath = svClass.getMethod("getPath")
                val isRemovable = svClass.getMethod("isRemovable")
                // getState may be absent on the device, so its lookup failure is tolerated and the
                // state is read through Environment instead.
                var getState: Method? = null
                try {
                    getState = svClass.getMethod("getState")
                } catch (nsme: java.lang.NoSuchMethodException) {
                }

                val rawVolumes = getVolumeList.invoke(storageManager)
                val len = ReflectArray.getLength(rawVolumes)
                var i = 0
                while (i < len) {
                    val v = ReflectArray.get(rawVolumes, i)
                    val path = getPath.invoke(v) as String?
                    if (path == null) {
                        i++
                        continue
                    }
                    val removable = (isRemovable.invoke(v) as Boolean?) ?: false
                    var state: String?
                    if (getState != null) {
                        state = getState.invoke(v) as String?
                    } else {
                        state = Environment.getExternalStorageState(File(path))
                    }
                    var total = 0L
                    var free = 0L
                    // Sizes are measured only for mounted volumes; all others report 0 total and 0
                    // free.
                    if (Environment.MEDIA_MOUNTED == state) {
                        val size = sizesOf(path)
                        total = size.first
                        free = size.second
                    }
                    volumes.add(
                        StorageBean(
                            path,
                            statusOf(state),
                            removable,
                            total,
                            free
                        )
                    )
                    i++
                }
            } catch (e: java.lang.Exception) {
            }
        }

        val paths = ArrayList<String>(volumes.size)
        for (bean in volumes) {
            paths.add(bean.path())
        }
        // Sizes and status are gathered for each bean, but only the paths are used to drive the
        // scan.
        scanPaths(paths)
    }

    /**
     * Filters a single path and, if it passes, queues it as a ScannedFile. With fileScanHidden
     * off, only the file's own name and its direct parent's name are checked. For example,
     * /a/.x/book.epub is skipped, but /.x/b/book.epub is not.
     */
    suspend fun scanPath(filePath: String) {
        val file = File(filePath)
        val parent = file.getParentFile()

        if (!AppSettings.getInstance().fileScanHidden) {
            val name = file.getName()
            if (name != null && name.startsWith(".")
            ) {
                return
            }

            val parentName = parent?.name
            if (parentName != null && parentName.startsWith(".")
            ) {
                return
            }
        }

        // The trailing slash keeps the prefix test on folder boundaries. An entry /sdcard/Books
        // excludes /sdcard/Books/a.epub but not /sdcard/BooksOld/a.epub, nor a path equal to the
        // entry itself.
        if (AppSettings.getInstance().excludeList.any { filePath.startsWith("$it/") }) {
            withContext(Dispatchers.Main) {
                ExcludedCountUpdater(this@LibraryScanner, null).invoke(this, null)
            }
        } else {
            var scannedFile: ScannedFile? = null
            if (filePath.isNotEmpty()) {
                val f = File(filePath)
                // Missing and zero-length files are dropped before hashing, and a null hash also
                // drops the file.
                if (f.exists() && f.length() != 0L) {
                    val type = CommonUtils.sha1Of(filePath)
                    if (type != null) {
                        scannedFile = ScannedFile(type, filePath)
                    }
                }
            }

            if (scannedFile != null) {
                withContext(Dispatchers.Main) {
                    // The job runs directly on the main thread rather than being posted, so it
                    // finishes before the scan moves to the next path.
                    BatchAddJob(this@LibraryScanner, scannedFile).run()
                }
            }
        }
    }

    suspend fun scanPaths(paths: ArrayList<String>) {
        for (path in paths) {
            scanDirectory(File(path))
        }
    }

    /**
     * distinct removes repeats within the batch, and contains removes files queued earlier; each
     * check is linear, so a large history makes this slower. The new files are recorded before the
     * coroutine starts, so a second call during indexing does not queue them again.
     */
    fun addBooks(files: java.util.AbstractList<ScannedFile>) {
        val newFiles: MutableList<ScannedFile> = ArrayList<ScannedFile>()
        for (f in files.distinct()) {
            if (!scannedFiles.contains(f)) {
                newFiles.add(f)
            }
        }
        val newArray = newFiles.toTypedArray()
        scannedFiles.addAll(newArray)

        // Books are indexed one at a time in a single IO coroutine, in batch order.
        scope.launch(Dispatchers.IO) {
            for ((key, path) in newArray) {
                indexBook(key, path)
            }
        }
    }

    /**
     * Walks the tree depth-first with an explicit stack, not recursion, so deep folders cannot
     * overflow the call stack. Because it is LIFO, the subdirectory pushed last is visited first.
     */
    suspend fun scanDirectory(startDir: File) {
        val stack = Stack<File>()
        val filter = EpubFileFilter()
        stack.push(startDir)

        while (!stack.isEmpty()) {
            val current = stack.pop()

            // Listing goes through EpubFileFilter, so a folder is entered only if that filter
            // accepts it. A null listing, as for an unreadable folder, is skipped.
            val files = current.listFiles(filter)
            if (files == null) continue


            try {
                for (file in files) {
                    if (file.isDirectory()) {
                        stack.push(file)
                    } else {
                        scanPath(file.getAbsolutePath())
                    }
                }
            } catch (e: EmptyStackException) {
            }
        }
    }

    /**
     * Asks MediaStore for every file whose MIME type belongs to a known format, newest
     * modification first, and feeds each path to scanPath.
     */
    suspend fun scanMediaStore() {
        val context = App.instance.applicationContext
        val contentResolver = context.contentResolver
        val uri = MediaStore.Files.getContentUri("external")

        val projection: Array<String> = arrayOf(MediaStore.Files.FileColumns.DATA)
        val mimeTypes = BookFormat.entries
            .filter { it != BookFormat.UNKNOWN }
            .map { it.mimeTypes }
            .flatMap { it.asList() }

        val arr =
            mimeTypes.toTypedArray()
        // One placeholder per MIME type keeps the values out of the SQL text. With three types the
        // clause is "mime_type IN (?,?,?)", and arr supplies the three values in order.
        val whereClause = MediaStore.Files.FileColumns.MIME_TYPE + " IN (" + arr.joinToString(",") { "?" } + ")"

        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                uri, projection, whereClause, arr,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
            )
        } catch (e: java.lang.Exception) {
            // Coroutine cancellation is rethrown so the calling scope still stops. Any other query
            // failure just ends this source of paths.
            if (e is CancellationException) {
                throw e
            }
        }

        if (cursor == null) {
            return
        }

        cursor.use { c ->
            try {
                while (c.moveToNext()) {
                    val columnIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    // Rows without a DATA column or a path in it are skipped.
                    if (columnIndex != -1) {
                        val path = c.getString(columnIndex) ?: continue
                        scanPath(path)
                    }
                }
            } catch (e: java.lang.Exception) {
                // An error mid-iteration ends the walk early; use still closes the cursor.
                if (e is CancellationException) {
                    throw e
                }
            }
        }
    }

    companion object {
        /**
         * Starting value for counter.
         */
        protected val DEFAULT_STATE: Int = 0
        private val EXTERNAL_STORAGE_ROOT: String =
            Environment.getExternalStorageDirectory().absolutePath

        /**
         * Prefers the cover image stored in the book and otherwise renders one through
         * ReaderUtils. decodeByteArray yields null for bytes it cannot decode. Out-of-memory ends
         * silently with null, while parse and cover errors are reported first; every failure path
         * returns null.
         */
        fun generateCover(component: ComponentFactory): Bitmap? {
            val s = component.secondary as String?
            val p = component.primary as String?
            try {
                val coverArr = component.readCoverImageBytes()
                if (coverArr != null) {
                    return BitmapFactory.decodeByteArray(coverArr, 0, coverArr.size)
                } else {
                    return ReaderUtils.renderCover(
                        App.instance.applicationContext,
                        component
                    )
                }
            } catch (e: java.lang.OutOfMemoryError) {
            } catch (e: EpubParseException) {
                App.reporter.onIssue(
                    "ISSUE-GENERATE-COVER",
                    p + " | " + s + ": Не удалось сгенерировать обложку\n" + e.message
                )
            } catch (e: CoverException) {
                App.reporter.onIssue(
                    "ISSUE-GENERATE-COVER",
                    p + " | " + s + " : Не удалось сгенерировать обложку\n" + e.message
                )
            }
            return null
        }

        /**
         * Only the exact strings "mounted" and "unmounted" are recognised. Others, such as
         * "mounted_ro" or "removed", and null all map to UNKNOWN.
         */
        private fun statusOf(state: String?): StorageBean.Status {
            if (state == null) {
                return StorageBean.Status.UNKNOWN
            }
            if (state.equals("unmounted"))
                return StorageBean.Status.UNMOUNTED
            else if (state.equals("mounted"))
                return StorageBean.Status.MOUNTED
            else
                return StorageBean.Status.UNKNOWN
        }

        /**
         * Total and free are read with separate StatFs calls so a failure in one leaves only that
         * value at 0. Each is block size times block count. For example, 4096-byte blocks ×
         * 1,000,000 blocks gives 4,096,000,000 bytes.
         */
        private fun sizesOf(path: String?): kotlin.Pair<Long, Long> {
            var total: Long = 0
            var free: Long = 0
            try {
                val sf = StatFs(path)
                total = sf.getBlockSizeLong() * sf.getBlockCountLong()
            } catch (_: java.lang.Exception) {
            }
            try {
                val sf = StatFs(path)
                free = sf.getAvailableBlocksLong() * sf.getBlockSizeLong()
            } catch (_: java.lang.Exception) {
            }
            return kotlin.Pair<Long, Long>(total, free)
        }
    }
}
