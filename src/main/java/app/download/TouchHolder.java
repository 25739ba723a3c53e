package app.download;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

import app.tasks.MultiTask;

/**
 * Shows a short pressed state on the tapped view and runs the click's action when it ends. Only
 * weak references to the view and the action are kept.
 */
public final class TouchHolder {
    public static TouchHolder instance;
    public Object pressedView;
    public Object pendingAction;
    public final Object handler = new Handler(Looper.getMainLooper());

    public static TouchHolder get(Context context) {
        if (instance == null) {
            instance = new TouchHolder();
        }
        return instance;
    }

    public final void dispatch(View view, MultiTask action) {
        this.pressedView = new WeakReference<View>(view);
        this.pendingAction = new WeakReference<Runnable>(action);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(150L);
        animator.addListener(new PressFeedbackListener(this));
        animator.start();
    }
}
