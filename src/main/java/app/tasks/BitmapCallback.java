package app.tasks;

import android.graphics.Bitmap;

/**
 * Callback kept in DrawableLoadRequest.compat to receive a decoded bitmap.
 */
public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
