/*
 * Base class for per-child behaviours attached through CoordinatorLayoutParams. Each hook has a
 * default that declines, does nothing or reports an empty state, so a subclass overrides only what
 * it needs. A subclass named in a layout attribute needs a public (Context, AttributeSet)
 * constructor, because CoordinatorLayoutParams looks that one up reflectively and then calls
 * onAttachedToLayoutParams.
 */
package app.coordinator;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    /**
     * Returning false by default means the behaviour takes part in no nested scroll.
     */
    public boolean acceptsNestedScroll(CoordinatorLayout coordinatorLayout, View view, View otherView) {
        return false;
    }

    public boolean acceptsView(View view) {
        return false;
    }

    public boolean interceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        return false;
    }

    public boolean onHoverEvent(MotionEvent motionEvent, View view) {
        return false;
    }

    public boolean onMeasureChild(CoordinatorLayout coordinatorLayout, View view, int i, int j, int k) {
        return false;
    }

    public void onViewDetached(View view) {
    }

    public CoordinatorBehavior() {
    }

    public boolean hasNestedFling(View view) {
        return false;
    }

    public boolean onNestedFling(View view, int i, int j) {
        return false;
    }


    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View target, int dx, int dy, int[] consumed, int type) {
    }


    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View view, int i, int dx, int dy, int[] consumed) {
        // By default the whole remaining distance is marked consumed. For example, consumed {0, 0}
        // with dx 5 and dy -3 becomes {5, -3}. The array needs at least two elements.
        consumed[0] = consumed[0] + dx;
        consumed[1] = consumed[1] + dy;
    }


    public void onNestedScrollAccepted(View view, View otherView, int i) {
    }


    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View view) {
    }


    public void onRestoreInstanceState(View view, Parcelable parcelable) {
    }


    public Parcelable onSaveInstanceState(View view) {
        // The empty base state leaves nothing to restore, which matches the no-op
        // onRestoreInstanceState.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public void onAttachedToLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
    }

    public void onDetachedFromLayoutParams() {
    }


    public boolean shouldDelayLayout(CoordinatorLayout coordinatorLayout, View view, int i) {
        return false;
    }
}
