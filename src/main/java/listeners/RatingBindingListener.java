package listeners;

import android.view.View;

import databinding.RatingCardBinding;

/**
 * The rating card's first question: kind 0 (yes) moves on to the rate step, kind 1 (no) to the
 * feedback step.
 */
public final class RatingBindingListener implements View.OnClickListener {
    public final RatingCardBinding binding;
    public final int kind;

    public RatingBindingListener(RatingCardBinding binding, int kind) {
        this.binding = binding;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.binding.secondStep.setVisibility(View.GONE);
        if (this.kind == 0) {
            this.binding.firstStep.setVisibility(View.VISIBLE);
        } else {
            this.binding.thirdStep.setVisibility(View.VISIBLE);
        }
    }
}
