/*
 * Drives a view's pressed state from an animation and runs a deferred action when it ends. The
 * shared TouchHolder keeps weak references to the pressed view and to a pending Runnable, plus a
 * Handler: start sets the view pressed, end clears the press and posts the action to the handler,
 * and cancel clears both without posting. Each reference is nulled after use, so a later callback
 * finds nothing to do.
 */
package app.download;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

public final class PressFeedbackListener implements Animator.AnimatorListener {
    public final TouchHolder holder;

    public PressFeedbackListener(TouchHolder touchHolder) {
        this.holder = touchHolder;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        TouchHolder touchHolder = this.holder;
        WeakReference weakReference = (WeakReference) touchHolder.pressedView;
        // Both a null reference and a collected referent are skipped, since a view freed by the
        // garbage collector can no longer be unpressed.
        if (weakReference != null && weakReference.get() != null) {
            ((View) ((WeakReference) touchHolder.pressedView).get()).setPressed(false);
            ((WeakReference) touchHolder.pressedView).clear();
            touchHolder.pressedView = null;
        }
        WeakReference weakReference2 = (WeakReference) touchHolder.pendingAction;
        // On cancel the action is dropped, not posted, so a cancelled press runs nothing.
        if (weakReference2 != null && weakReference2.get() != null) {
            ((WeakReference) touchHolder.pendingAction).clear();
            touchHolder.pendingAction = null;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        TouchHolder touchHolder = this.holder;
        WeakReference weakReference = (WeakReference) touchHolder.pressedView;
        if (weakReference != null && weakReference.get() != null) {
            ((View) ((WeakReference) touchHolder.pressedView).get()).setPressed(false);
            ((WeakReference) touchHolder.pressedView).clear();
            touchHolder.pressedView = null;
        }
        WeakReference weakReference2 = (WeakReference) touchHolder.pendingAction;
        if (weakReference2 != null && weakReference2.get() != null) {
            ((Handler) touchHolder.handler).post((Runnable) ((WeakReference) touchHolder.pendingAction).get());
            ((WeakReference) touchHolder.pendingAction).clear();
            touchHolder.pendingAction = null;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        TouchHolder touchHolder = this.holder;
        WeakReference weakReference = (WeakReference) touchHolder.pressedView;
        if (weakReference != null && weakReference.get() != null) {
            ((View) ((WeakReference) touchHolder.pressedView).get()).setPressed(true);
        }
    }
}
