/*
 * Decodes a drawable resource off the main thread at the size stored in a DrawableLoadRequest.
 * Kind 0 does the decode and posts to the request's main-thread poster, in order: kind 1, then a
 * UiTask of kind 4 carrying the bitmap when decoding produced one, then kind 2. Kinds 1 and 2 only
 * call getClass on the request.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import app.compat.MainThreadPoster;
import bitmaps.BitmapDecoder;
import components.AppComponents;

public final class DrawableLoadTask implements Runnable {
    public final int kind;
    public final DrawableLoadRequest state;

    public DrawableLoadTask(DrawableLoadRequest state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    private void runDeliver() {
        this.state.getClass();
    }

    private void runFinish() {
        this.state.getClass();
    }

    

    private void runLoadCover() {
        DrawableLoadRequest state = this.state;
        state.getClass();
        DrawableLoadTask startTask = new DrawableLoadTask(state, 1);
        AppComponents components = (AppComponents) state.host;
        ((MainThreadPoster) components.poster).handler.post(startTask);
        // Load cover on background thread and deliver to UI via callback.
        // 在背景執行緒載入封面，並透過回呼傳送到 UI 執行緒。
        Context context = (Context) ((WeakReference<?>) state.activityRef).get();
        MainThreadPoster poster = (MainThreadPoster) components.poster;
        // The context comes from the request's weak activity reference. If that reference is
        // cleared, or decoding returns null, no bitmap task is posted, but kind 2 still is.
        if (context != null) {
            Bitmap bitmap = BitmapDecoder.decode(context.getResources(), state.resId, state.width, state.height);
            if (bitmap != null) {
                UiTask successTask = new UiTask(4, state, bitmap); 
                poster.handler.post(successTask);
            }
        }
        DrawableLoadTask finishTask = new DrawableLoadTask(state, 2);
        poster.handler.post(finishTask);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                runLoadCover();
                return;
            case 1:
                runDeliver();
                return;
            default:
                runFinish();
                return;
        }
    }
}
