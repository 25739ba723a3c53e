package app.compat2;

import android.view.View;

import recycler.BaseItemAnimator;
import recycler.ItemHolder;

public final class ScaleFadeAnimator extends BaseItemAnimator {
    @Override
    public final void animateAdd(final ItemHolder viewHolder) {
        View view;
        if (viewHolder != null && (view = viewHolder.itemView) != null) {
            // Start values are set before animate(), so the item runs from invisible and zero size
            // to full over 220 ms; a null holder or view is skipped.
            view.setAlpha(0.0f);
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            // The pivot is the center, so the item grows from its middle.
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            view.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(220L).start();
        }
    }

    @Override
    public final void animateRemove(final ItemHolder viewHolder) {
        View view;
        if (viewHolder != null && (view = viewHolder.itemView) != null) {
            view.setAlpha(1.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            // The pivot is the center, so the item shrinks toward its middle.
            view.setPivotX(view.getWidth() / 2.0f);
            view.setPivotY(view.getHeight() / 2.0f);
            view.animate().alpha(0.0f).scaleX(0.0f).scaleY(0.0f).setDuration(220L).start();
        }
    }
}
