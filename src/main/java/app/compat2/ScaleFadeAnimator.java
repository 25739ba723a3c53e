/*
 * A RecyclerView item animator that fades added items in while growing them from zero to full
 * size, and fades removed items out while shrinking them to zero. Each animation lasts 220 ms and
 * is scaled about the view centre. Each animation starts immediately and reports completion from
 * its end action. Returning false means no pending-animation pass is requested.
 */
package app.compat2;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class ScaleFadeAnimator extends DefaultItemAnimator {
    @Override
    public final boolean animateAdd(final RecyclerView.ViewHolder viewHolder) {
        View view;
        if (viewHolder != null && (view = viewHolder.itemView) != null) {
            // The start state is set before animating so the item is invisible and collapsed on
            // the first frame.
            view.setAlpha(0.0f);
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            // Pivots at half the width and height centre the scale. For example, a 200 by 80 view
            // pivots at (100, 40).
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(220L)
                    .withEndAction(() -> dispatchAddFinished(viewHolder)).start();
            return false;
        }
        if (viewHolder != null) {
            // With no view to animate, the add is reported finished at once so the holder is not
            // left pending.
            dispatchAddFinished(viewHolder);
        }
        return false;
    }

    @Override
    public final boolean animateRemove(final RecyclerView.ViewHolder viewHolder) {
        View view;
        if (viewHolder != null && (view = viewHolder.itemView) != null) {
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            view.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(220L)
                    .withEndAction(() -> dispatchRemoveFinished(viewHolder)).start();
            return false;
        }
        if (viewHolder != null) {
            // As with adds, a holder with no view is reported removed straight away.
            dispatchRemoveFinished(viewHolder);
        }
        return false;
    }
}
