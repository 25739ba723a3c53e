/*
 * Receives image-load events: start, decoded bitmap, completion and failure.
 */
package app.tasks;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onBitmapReady(Bitmap bitmap);
    void onComplete();
    void onStart();
    void onError();
}
