/*
 * Brightness panel view that inflates its layout into this FrameLayout, binds the child views and
 * wires gesture, click and seek bar listeners. The auto-brightness button gets a green or grey
 * icon from the brightnessAuto flag in ReaderPreferences when the panel is built.
 * resetAutoBrightness clears that flag in memory and in the saved preferences and greys the icon.
 * The listener field is only stored here, through setListener.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.internal.play_billing.AppHelpers;

import androidx.core.content.res.ResourcesCompat;

import panels.BrightnessPanelBinding;

import ru.quavilio.epubreader.R;

public final class BrightnessPanel extends FrameLayout
{
    public static final int DEFAULT_MODE = 0;
    public final BrightnessPanelBinding binding;
    public BrightnessPanelListener listener;
    public final GestureDetector gestureDetector;
    
    public BrightnessPanel(final Context context, final AttributeSet attrs)
    {
        super(context, attrs, -1);
        final Context wrappedContext = getContext();
        // The inflated view is added as a child and then searched for five required IDs in a fixed
        // order; the binding and listeners are set only when all five are found.
        final View view = LayoutInflater.from(wrappedContext).inflate(R.layout.layout_searching_files, this, false);
        addView(view);
        // n always holds the ID looked up last, so when a lookup returns null the exception at the
        // end names that missing resource.
        int n = R.id.topContainer;
        final LinearLayout layout = (LinearLayout) AppHelpers.findChildViewById(view, n);
        if (layout != null)
        {
            n = R.id.topIcon;
            final ImageView imageView = (ImageView) AppHelpers.findChildViewById(view, n);
            if (imageView != null)
            {
                n = R.id.topTitle;
                final ImageView imageView2 = (ImageView) AppHelpers.findChildViewById(view, n);
                if (imageView2 != null)
                {
                    n = R.id.topType;
                    final ImageView imageView3 = (ImageView) AppHelpers.findChildViewById(view, n);
                    if (imageView3 != null)
                    {
                        n = R.id.topView;
                        final SeekBar seekBar = (SeekBar) AppHelpers.findChildViewById(view, n);
                        if (seekBar != null)
                        {
                            this.binding = new BrightnessPanelBinding((LinearLayout) view, layout, imageView, imageView2, imageView3, seekBar);
                            this.gestureDetector = new GestureDetector(wrappedContext, (GestureDetector.OnGestureListener)new PanelGestureListener(this, wrappedContext));
                            ((ImageView)this.binding.toggleButton).setOnClickListener((View.OnClickListener)new PanelClickListener(this, 4));
                            ((ImageView)this.binding.actionButton).setOnClickListener((View.OnClickListener)new BrightnessClickListener(this, wrappedContext, 0));
                            ((SeekBar)this.binding.seekBar).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new BrightnessSeekBarListener(this, wrappedContext));
                            ((ImageView)this.binding.autoButton).setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), ReaderPreferences.getInstance(wrappedContext).brightnessAuto ? R.drawable.ic_brightness_auto_green : R.drawable.ic_brightness_auto_grey, wrappedContext.getTheme()));
                            ((ImageView)this.binding.autoButton).setOnClickListener((View.OnClickListener)new BrightnessClickListener(this, wrappedContext, 1));
                            return;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }
    
    /**
     * GONE removes the slider from the layout so it takes no space, and the toggle icon switches
     * to the expand-more drawable.
     */
    public final void hideSlider()
    {
        ((LinearLayout)this.binding.sliderLayout).setVisibility(View.GONE);
        ((ImageView)this.binding.toggleButton).setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_reader_expand_more, this.getContext().getTheme()));
    }
    
    /**
     * Turns auto brightness off in three places: the in-memory flag, the stored
     * KEY_BRIGHTNESS_AUTO value and the button icon, which becomes grey.
     */
    public final void resetAutoBrightness()
    {
        final Context context = this.getContext();
        final ReaderPreferences instance = ReaderPreferences.getInstance(context);
        instance.brightnessAuto = false;
        instance.saveBoolean("KEY_BRIGHTNESS_AUTO", Boolean.FALSE);
        ((ImageView)this.binding.autoButton).setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_brightness_auto_grey, context.getTheme()));
    }
    
    public void setListener(final BrightnessPanelListener listener)
    {
        this.listener = listener;
    }
}
