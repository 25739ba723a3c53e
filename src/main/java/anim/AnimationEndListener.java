package anim;

import android.view.View;
import android.view.animation.Animation;

import ru.quavilio.epubreader.customviews.SearchingFiles;

/**
 * Chains the searching icon's fades: when one ends (kinds 1 to 3), the next starts on the same
 * icon, while the searching view is shown.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final SearchingFiles view;
    public final Animation next;
    public final int kind;

    public AnimationEndListener(SearchingFiles view, Animation next, int kind) {
        this.view = view;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.view.getVisibility() == View.VISIBLE) {
            this.view.binding.quaternary.startAnimation(this.next);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
