/*
 * Bitmap callback that paints a loaded image. Kind 0 sets the logo in the premium images binding,
 * and any other kind sets the image in the reader body binding unless the activity is finishing.
 * clearViews empties the activity's content container and is also skipped while finishing.
 */
package app.reader.tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.binding.main.PremiumImagesBinding;
import app.binding.reader.AboutImageBinding;
import app.tasks.BitmapCallback;
import ru.quavilio.epubreader.activity.MainActivity;

public final class ViewResetCallback implements BitmapCallback {
    public final int kind;

    public final MainActivity activity;

    public ViewResetCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        switch (kind) {
            // Kind 0 paints the logo without checking whether the activity is finishing.
            case 0:

                ((ImageView) ((PremiumImagesBinding) activity.binding.layoutBinding).logo).setImageBitmap(bitmap);
                break;
            default:

                // Never paint on a finishing activity.
                {
                    final MainActivity main = activity;
                    if (main.isFinishing()) {
                        // Leaves the switch without painting.
                        break;
                    }
                    ((AboutImageBinding) main.binding.readerBodyBinding).image.setImageBitmap(bitmap);
                }

                break;
        }
    }

    public void clearViews() {
        final MainActivity main = activity;
        if (main.isFinishing()) {
            return;
        }
        main.binding.contentContainer.removeAllViews();
    }

}
