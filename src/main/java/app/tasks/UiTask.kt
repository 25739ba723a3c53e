/*
 * Runs one of several UI updates, picked by an integer type, on an untyped target and payload that
 * each branch casts to the types it expects, so a mismatched target or payload throws
 * ClassCastException. Many branches read a callback or activity from the target and quietly do
 * nothing when it is null or the activity is finishing. Branches change views and start activities
 * directly, so the Runnable must run on the thread that owns those views.
 */
package app.tasks

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Path
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.internal.ads.StringHelpers
import com.google.android.gms.internal.play_billing.AppHelpers

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity

import java.io.File

import app.reader.tasks.CoverLoadCallback
import app.reader.tasks.ActivityTag
import app.reader.tasks.ViewResetCallback
import app.download.ScannedFile
import bindings.BookItemBinding
import callback.Callback
import core.ActivityTaskData
import ru.quavilio.epubreader.R
import views.BookCardBinding
import ru.quavilio.epubreader.activity.BooksViewModel
import ru.quavilio.epubreader.activity.MainActivity
import ru.quavilio.epubreader.adapter.BookViewHolder
import ru.quavilio.epubreader.customviews.SearchingFiles
import ru.quavilio.epubreader.model.BookFile

class UiTask(
    private val type: Int,
    private val target: Any?,
    private val payload: Any?,
) : Runnable {
    /**
     * Dispatches on type; any value without its own constant falls through to the path animation
     * at the end.
     */
    override fun run() {
        when (type) {
            TYPE_IMAGE_READY -> {
                val task = target as CoverLoadRequest
                // With no callback nothing is reported, not even completion.
                if (task.callback != null) {
                    // A null or recycled bitmap counts as an error, and onComplete follows either
                    // outcome.
                    val bitmap = payload as Bitmap?
                    if (bitmap != null && !bitmap.isRecycled) {
                        (task.callback as ImageCallback).onBitmapReady(bitmap)
                    } else {
                        (task.callback as ImageCallback).onError()
                    }
                    (task.callback as ImageCallback).onComplete()
                }
            }
            TYPE_BOOK_INFO -> {
                val listener = (target as ActivityTaskData).callback as Callback?
                if (listener != null) {
                    val holder = listener.target as BookViewHolder
                    val text = payload as String?
                    when (holder.viewType) {
                        // View type 0 uses the card binding and any other value the list item
                        // binding; both set the same info text, which may be null.
                        0 -> ((holder.binding as BookCardBinding).tvInfo as AppCompatTextView).text = text
                        else -> ((holder.binding as BookItemBinding).tvInfo as TextView).text = text
                    }
                }
            }
            TYPE_FILE_SAVED -> {
                val task = target as CopyRequest
                val listener = task.activityTag
                if (listener != null) {
                    val sha1 = task.title
                    val paths = arrayOf(listener.tag)
                    val activity: MainActivity = listener.activity
                    // Asks the media scanner to index the saved path; no completion callback is
                    // passed, so the outcome is not reported.
                    MediaScannerConnection.scanFile(activity, paths, null, null)
                    StringHelpers.showToast(activity, R.string.message_file_copied, Toast.LENGTH_LONG)
                    val model: BooksViewModel = activity.booksViewModel
                    // The same detail is added to lists 0, 1 and 2 of the view model under the
                    // task title, and widgets are refreshed afterwards.
                    val detail = payload as BookFile.Detail?
                    model.addDetail(0, sha1, detail)
                    model.addDetail(1, sha1, detail)
                    model.addDetail(2, sha1, detail)
                    AppHelpers.updateWidgets()
                    // Only when a book detail is open does it also receive the detail and get
                    // redrawn.
                    val file = activity.detailBook
                    if (file != null) {
                        file.addDetail(detail)
                        activity.fillBookDetail()
                    }
                }
            }
            TYPE_FILE_CHECKED -> {
                val callback = (target as ActivityTaskData).callback as CoverLoadCallback?
                if (callback != null) {
                    val activity: MainActivity = callback.activity
                    // Skips the merge and the opening if the activity is finishing.
                    if (!activity.isFinishing) {
                        val model: BooksViewModel = activity.booksViewModel
                        val scannedFile = payload as ScannedFile
                        model.mergeDetail(0, scannedFile)
                        model.mergeDetail(1, scannedFile)
                        model.mergeDetail(2, scannedFile)
                        AppHelpers.updateWidgets()
                        // Looks the book up by the scanned path; if found it is opened with 0 and
                        // false, otherwise nothing more happens.
                        val file = activity.booksViewModel.findBook(scannedFile.path)
                        if (file != null) {
                            activity.openBook(file, 0, false)
                        }
                    }
                }
            }
            // Passes the payload even when it is null, with no recycled check, unlike the image
            // branch.
            TYPE_BITMAP_RESULT -> {
                ((target as DrawableLoadRequest).compat as BitmapCallback).onBitmapReady(payload as Bitmap?)
            }
            TYPE_SHARE_FILE -> {
                val listener = (target as ActivityTaskData).callback as ViewResetCallback?
                if (listener != null) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    val activity: MainActivity = listener.activity
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        activity.getString(
                            R.string.share_text,
                            activity.getString(R.string.app_name),
                            "https://play.google.com/store/apps/details?id=org.sample.bookapp"
                        )
                    )
                    // The stream is a content URI, and the read grant flag lets the chosen app
                    // open it.
                    intent.putExtra(Intent.EXTRA_STREAM, payload as Uri?)
                    intent.type = "application/octet-stream"
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        // A null title gives the system chooser its default heading; if no app
                        // handles the intent, a failure toast is shown.
                        activity.startActivity(Intent.createChooser(intent, null))
                    } catch (e: ActivityNotFoundException) {
                        StringHelpers.showToast(activity, R.string.message_share_failed, Toast.LENGTH_LONG)
                    }
                }
            }
            TYPE_PURCHASES -> {
                val activity: MainActivity = (target as CoverLoadCallback).activity
                if (!activity.isFinishing) {
                    // Unchecked cast: the payload must be a list of strings or a later read fails.
                    activity.onPurchased(payload as ArrayList<String>)
                }
            }
            TYPE_PRICES -> {
                val activity: MainActivity = (target as CoverLoadCallback).activity
                if (!activity.isFinishing) {
                    activity.setPrices(payload as HashMap<String, String>)
                }
            }
            TYPE_BROWSE_FILE -> {
                val activity = target as FilePickerActivity
                val file = payload as File
                if (file.isDirectory) {
                    // The first directory opened becomes the start path, recorded once.
                    if (activity.firstDirectory) {
                        activity.startPath = file.path
                        activity.firstDirectory = false
                    }
                    activity.currentPath = file.path
                    // The emulated storage root is replaced by the primary external storage directory.
                    if (file.path == "/storage/emulated") {
                        activity.currentPath = Environment.getExternalStorageDirectory().absolutePath
                    }
                    activity.updateHeader()
                    activity.loadFiles()
                }
                // Separate from the directory check, since a directory is never a file; a file is
                // returned only when selection is allowed, under "result_file_path" with
                // RESULT_OK, and the picker then finishes.
                if (activity.canSelectFile && file.isFile) {
                    val path = file.path
                    activity.currentPath = path
                    val intent = Intent()
                    intent.putExtra("result_file_path", path)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
            else -> {
                val files = target as SearchingFiles
                val context = files.context
                // Casts the context to Activity, so a non-activity context would throw here.
                if (!(context as Activity).isFinishing) {
                    val view: View = payload as ConstraintLayout
                    val width = view.width
                    val height = view.height
                    val icon: View = files.binding.quaternary as ImageView
                    // With portrait factor 0.2 and a 1000 by 800 view, the path runs from the icon
                    // to (200, 400), then (600, 240), then back to the icon.
                    val factor = if (files.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.2f else 0.4f
                    val x = icon.x
                    val y = icon.y
                    val w = width.toFloat()
                    val h = height.toFloat()
                    val path = Path()
                    path.moveTo(x, y)
                    path.lineTo(factor * w, h / 2.0f)
                    path.lineTo(w * 0.6f, h * 0.3f)
                    path.lineTo(x, y)
                    // Animates the X and Y properties together along that closed triangle.
                    val animator = ObjectAnimator.ofFloat(icon, FrameLayout.X, FrameLayout.Y, path)
                    animator.duration = 3000L
                    animator.interpolator = files.interpolator
                    // An infinite repeat never ends by itself, so the animator runs until
                    // cancelled; it is stored on the search view.
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.repeatMode = ValueAnimator.RESTART
                    animator.start()
                    files.animator = animator
                }
            }
        }
    }

    companion object {
        /**
         * Values 6 to 11 have no constant, so those types run the animation branch.
         */
        private const val TYPE_IMAGE_READY = 0
        private const val TYPE_BOOK_INFO = 1
        private const val TYPE_FILE_SAVED = 2
        private const val TYPE_FILE_CHECKED = 3
        private const val TYPE_BITMAP_RESULT = 4
        private const val TYPE_SHARE_FILE = 5
        private const val TYPE_PURCHASES = 12
        private const val TYPE_PRICES = 13
        private const val TYPE_BROWSE_FILE = 14
    }
}
