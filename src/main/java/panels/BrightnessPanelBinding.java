package panels;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Binding of the reader's brightness panel: the slider row with its seek bar, the button that shows
 * or hides the slider, the auto-brightness button and the swipe-brightness button.
 */
public final class BrightnessPanelBinding {
    public final LinearLayout root;
    public final LinearLayout sliderLayout;
    public final ImageView toggleButton;
    public final ImageView autoButton;
    public final ImageView actionButton;
    public final SeekBar seekBar;

    public BrightnessPanelBinding(LinearLayout root, LinearLayout sliderLayout, ImageView toggleButton,
            ImageView autoButton, ImageView actionButton, SeekBar seekBar) {
        this.root = root;
        this.sliderLayout = sliderLayout;
        this.toggleButton = toggleButton;
        this.autoButton = autoButton;
        this.actionButton = actionButton;
        this.seekBar = seekBar;
    }
}
