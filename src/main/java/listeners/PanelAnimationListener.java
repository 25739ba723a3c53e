package listeners;

import android.view.View;
import android.view.animation.Animation;

import ru.quavilio.epubreader.customviews.InfoPanel;

/**
 * The info panel's animations: kind 1 (enter) shows the panel as it starts, kind 0 (exit) hides
 * the panel and clears its content when it ends.
 */
public final class PanelAnimationListener implements Animation.AnimationListener {
    public final InfoPanel panel;
    public final int kind;

    public PanelAnimationListener(InfoPanel panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.kind == 1) {
            this.panel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.kind == 0) {
            this.panel.setVisibility(View.GONE);
            this.panel.clearContent();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
