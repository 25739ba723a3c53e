/*
 * Loads a cover bitmap for a CoverLoadRequest, with the mode choosing the step. Mode 0 does the
 * file work and posts follow-up tasks to the main-thread handler. Any other mode just calls the
 * request's callback onStart, if there is a callback.
 */
package app.tasks;

import app.compat.MainThreadPoster;

import android.graphics.Bitmap;

import java.io.File;

import bitmaps.BitmapDecoder;
import fileutil.FileHelpers;
import components.AppComponents;

public final class ImageLoadTask implements Runnable {

    public final int mode;
    public final CoverLoadRequest holder;

    public ImageLoadTask(CoverLoadRequest holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch(mode) {
            default:
                ImageCallback callback = (ImageCallback) this.holder.callback;
                if(callback != null) {
                    callback.onStart();
                }
            break;
            case 0: {
                // With no sha1, nothing is posted, so the callback gets no call at all.
                if(this.holder.sha1 == null) {
                    return;
                }

                ((MainThreadPoster) ((AppComponents) holder.components).mainThreadPoster).handler.post(new ImageLoadTask(this.holder, 1));

                File covFile = FileHelpers.getFile(this.holder.sha1);
                Bitmap bitmap = null;
                // If no file is found, bitmap stays null and the UiTask is still posted with null.
                if(covFile != null && covFile.exists()) {
                    bitmap = BitmapDecoder.decodeFile(covFile, this.holder.width, this.holder.height);
                }

                ((MainThreadPoster) ((AppComponents) holder.components).mainThreadPoster).handler.post(new UiTask(0, this.holder, bitmap));
            }
            break;
        }
    }
}
