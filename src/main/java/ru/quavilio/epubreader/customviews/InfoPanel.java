/*
 * Shows a brief message panel with a description and an optional action button. show clears the
 * old content, fills the views, and brings the panel in with the enter animation. If the duration
 * is positive, show also schedules hideTask on a main-looper handler. hide either starts the exit
 * animation or removes the panel at once and clears its content. show cancels any pending hideTask
 * before posting a new one, so the timeout of an earlier message cannot cut a newer one short.
 */
package ru.quavilio.epubreader.customviews;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import listeners.PanelAnimationListener;

import app.reader.tasks.SettingsClickListener;

import ui.InfoPanelBinding;

import app.tasks.MultiTask;

import ru.quavilio.epubreader.R;

public final class InfoPanel extends FrameLayout {
    public final Animation enterAnimation;
    public final Animation exitAnimation;
    public final Handler handler;
    public final MultiTask hideTask;
    public final InfoPanelBinding binding;

    public InfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        Intrinsics.checkNotNullParameter(context, "context");
        View containerView = LayoutInflater.from(context).inflate(R.layout.view_info_panel, this, false);
        addView(containerView);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.tv_action;
        TextView actionView = (TextView) AppHelpers.findChildViewById(containerView, R.id.tv_action);
        if (actionView != null) {
            missingId = R.id.tv_description;
            TextView descriptionView = (TextView) AppHelpers.findChildViewById(containerView, R.id.tv_description);
            if (descriptionView != null) {
                binding = new InfoPanelBinding((LinearLayout) containerView, actionView, descriptionView);

                Animation enter = AnimationUtils.loadAnimation(context, R.anim.info_panel_enter);
                // Both animations run for 220 ms, whatever durations their animation resources
                // set.
                enter.setDuration(220L);
                enter.setAnimationListener(new PanelAnimationListener(this, 1));
                enterAnimation = enter;

                Animation exit = AnimationUtils.loadAnimation(context, R.anim.info_panel_exit);
                exit.setDuration(220L);
                exit.setAnimationListener(new PanelAnimationListener(this, 0));
                exitAnimation = exit;
                // Bound to the main looper, so the delayed hideTask runs on the UI thread.
                handler = new Handler(Looper.getMainLooper());
                hideTask = new MultiTask(24, this);
                return;
            }
        }
        String resourceName = containerView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setDescription(int text) {
        ((TextView) binding.secondary).setText(text);
    }

    public final void clearContent() {
        // Returns the panel to empty. The action button is hidden and loses its listener, so a
        // callback from the previous message cannot fire on the next one.
        TextView description = (TextView) binding.secondary;
        description.setText("");
        TextView action = (TextView) binding.primary;
        action.setText("");
        action.setVisibility(View.GONE);
        action.setOnClickListener(null);
    }

    /** While a scan is busy the panel's earlier message is taken down. */
    public final void setBusy(boolean busy) {
        if (busy) {
            hide(false);
        }
    }

    public final void hide(boolean animate) {
        int v = getVisibility();
        // Does nothing when the panel is already GONE or INVISIBLE; animateIn sets INVISIBLE when
        // it starts the enter animation.
        if (v != View.GONE && v != View.INVISIBLE) {
            if (animate) {
                // With animate set, content and visibility are not touched here; only the exit
                // animation is started.
                clearAnimation();
                startAnimation(exitAnimation);
            } else {
                setVisibility(View.GONE);
                clearContent();
            }
        }
    }

    public final void show(int description, long duration, Integer actionText, SettingsClickListener listener) {
        // If the panel was VISIBLE, hiding it first makes it GONE, so animateIn below replays the
        // enter animation for the new message.
        hide(false);
        clearContent();
        setDescription(description);
        if (actionText != null) {
            TextView btn = (TextView) binding.primary;
            btn.setVisibility(View.VISIBLE);
            btn.setText(actionText.intValue());
            btn.setOnClickListener(listener);
        }
        animateIn(this);
        Handler h = handler;
        MultiTask t = hideTask;
        h.removeCallbacks(t);
        // A duration of zero or less leaves the panel up until hide is called. For example, 3000
        // posts hideTask to run 3 seconds later.
        if (duration > 0) {
            h.postDelayed(t, duration);
        }
    }

    /**
     * Starts the enter animation only from GONE. It marks the panel INVISIBLE first and then
     * starts the animation.
     */
    public static void animateIn(InfoPanel infoPanel) {
        int v = infoPanel.getVisibility();
        if (v == View.VISIBLE || infoPanel.getVisibility() == View.INVISIBLE) {
            return;
        }
        infoPanel.clearAnimation();
        infoPanel.setVisibility(View.INVISIBLE);
        infoPanel.startAnimation(infoPanel.enterAnimation);
    }
}
