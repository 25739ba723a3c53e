/*
 * Reacts to image and cover loading by updating views in the main activity's bindings.
 * onBitmapReady paints the backdrop for kind 0; any other kind paints the reader cover image.
 * onStart shows the progress indicator and hides the cover, and onComplete reverses that and drops
 * the activity's stored cover loader. onError puts a themed placeholder drawable in the cover.
 * showLoadError toasts and calls closeReader(false), while postErrorToast posts a UiAction to the
 * UI thread. Most of these callbacks do nothing once the activity is finishing.
 */
package app.reader.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.binding.main.PremiumImagesBinding;
import app.binding.reader.BookDetailViews;
import androidx.core.content.res.ResourcesCompat;
import app.tasks.BitmapCallback;
import app.tasks.ImageCallback;
import app.tasks.CoverLoadRequest;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.reader.epub.ReaderEventListener;

public final class CoverLoadCallback implements BitmapCallback, ReaderEventListener, ImageCallback {
    public final int kind;

    public final MainActivity activity;

    public CoverLoadCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        switch (kind) {
            // Kind 0 paints the backdrop without the finishing check the other branch makes.
            case 0:

                ((ImageView) ((PremiumImagesBinding) activity.binding.layoutBinding).backdrop).setImageBitmap(bitmap);
                break;
            default:

                // Never paint on a finishing activity.
                {
                    final MainActivity main = activity;
                    if (main.isFinishing()) {
                        // This break leaves the whole switch, so nothing is painted.
                        break;
                    }
                    ((AppCompatImageView) ((BookDetailViews) main.binding.readerTitleBinding).coverImage).setImageBitmap(bitmap);
                }

                break;
        }
    }

    @Override
    public void onError() {
        // Only the drawable is replaced; the cover's visibility and the progress indicator are
        // left as they are.
        final MainActivity main = activity;
        if (main.isFinishing()) {
            return;
        }

        ((AppCompatImageView) ((BookDetailViews) main.binding.readerTitleBinding).coverImage).setImageDrawable(ResourcesCompat.getDrawable(main.getResources(), R.drawable.cover_holder_covered, main.getTheme()));

    }

    @Override
    public void onComplete() {
        final MainActivity main = activity;
        if (!main.isFinishing()) {
            ((AppCompatImageView) ((BookDetailViews) main.binding.readerTitleBinding).coverImage).setVisibility(View.VISIBLE);
            ((CircularProgressIndicator) ((BookDetailViews) main.binding.readerTitleBinding).coverProgress).setVisibility(View.GONE);
            // Release the finished cover task.
            final CoverLoadRequest job = main.coverLoader;
            // The null check lets onComplete run again, or run with no loader stored, without
            // failing; clearing both content and the field drops the references to the finished
            // task.
            if (job != null) {
                job.content = null;
                main.coverLoader = null;
            }
        }
    }

    public void showLoadError() {
        final MainActivity main = activity;
        // Unlike the other callbacks here, this one has no finishing check and shows the long
        // toast before calling closeReader(false).
        Toast.makeText(main.getApplicationContext(), R.string.reader_file_not_found, Toast.LENGTH_LONG).show();

        main.closeReader(false);
    }

    @Override
    public void onStart() {
        // While loading, the cover is INVISIBLE, so it keeps its layout space; onComplete makes it
        // visible again and hides the progress indicator.
        final MainActivity main = activity;
        if (main.isFinishing()) {
            return;
        }

        ((CircularProgressIndicator) ((BookDetailViews) main.binding.readerTitleBinding).coverProgress).setVisibility(View.VISIBLE);
        ((AppCompatImageView) ((BookDetailViews) main.binding.readerTitleBinding).coverImage).setVisibility(View.INVISIBLE);
    }

    public void postErrorToast() {
        final Activity main = activity;
        if (main.isFinishing()) {
            return;
        }

        // UiAction kind 2 falls to its default branch, which shows the short billing error toast,
        // and that branch checks again whether the activity is finishing.
        main.runOnUiThread(new UiAction(this, 2));
    }

}
