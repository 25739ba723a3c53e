package ru.quavilio.epubreader.customviews;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.z_2;

import databinding.BookItemBinding;

import listeners.RatingBindingListener;
import listeners.RatingCardListener;

import app.settings.AppSettings;

/**
 * Rating prompt holding three alternative layouts, with buttons wired to two listener classes.
 */
public final class RatingCard extends FrameLayout {
    public static final int STATIC_MARKER;

    static {
        STATIC_MARKER = 0;
    }

    public RatingCard(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        Intrinsics.checkNotNullParameter(context, "context");
        View view = LayoutInflater.from(context).inflate(2131493027, this, false);
        addView(view);
        // Tracks the id of the first required child that is missing
        int missingId = 2131296447;
        Button firstButton = (Button) z_2.A(view, 2131296447);
        if (firstButton != null) {
            missingId = 2131296448;
            Button secondButton = (Button) z_2.A(view, 2131296448);
            if (secondButton != null) {
                missingId = 2131296449;
                Button thirdButton = (Button) z_2.A(view, 2131296449);
                if (thirdButton != null) {
                    missingId = 2131296450;
                    Button fourthButton = (Button) z_2.A(view, 2131296450);
                    if (fourthButton != null) {
                        missingId = 2131296451;
                        Button fifthButton = (Button) z_2.A(view, 2131296451);
                        if (fifthButton != null) {
                            missingId = 2131296452;
                            Button sixthButton = (Button) z_2.A(view, 2131296452);
                            if (sixthButton != null) {
                                missingId = 2131296864;
                                LinearLayout firstLayout = (LinearLayout) z_2.A(view, 2131296864);
                                if (firstLayout != null) {
                                    missingId = 2131296865;
                                    LinearLayout secondLayout = (LinearLayout) z_2.A(view, 2131296865);
                                    if (secondLayout != null) {
                                        missingId = 2131296866;
                                        LinearLayout thirdLayout = (LinearLayout) z_2.A(view, 2131296866);
                                        if (thirdLayout != null) {
                                            missingId = 2131297131;
                                            // These three text views must exist, but none is kept
                                            // in the binding.
                                            if ((TextView) z_2.A(view, 2131297131) != null) {
                                                missingId = 2131297132;
                                                if ((TextView) z_2.A(view, 2131297132) != null) {
                                                    missingId = 2131297133;
                                                    if ((TextView) z_2.A(view, 2131297133) != null) {
                                                        BookItemBinding binding = new BookItemBinding((FrameLayout) view,
                                                                firstButton, secondButton, thirdButton, fourthButton,
                                                                fifthButton, sixthButton, firstLayout, secondLayout,
                                                                thirdLayout);

                                                        // Initial state: only secondLayout is shown, and the
                                                        // first and third are GONE.
                                                        secondLayout.setVisibility(0);
                                                        firstLayout.setVisibility(8);
                                                        thirdLayout.setVisibility(8);

                                                        // The codes are per listener class:
                                                        // RatingBindingListener uses 0 and 1, and
                                                        // RatingCardListener uses 0 to 3. Keep each button
                                                        // paired with its code.
                                                        fourthButton.setOnClickListener(new RatingBindingListener(binding, 0));
                                                        thirdButton.setOnClickListener(new RatingBindingListener(binding, 1));
                                                        fifthButton.setOnClickListener(new RatingCardListener(binding, this, 0));
                                                        sixthButton.setOnClickListener(new RatingCardListener(binding, this, 1));
                                                        firstButton.setOnClickListener(new RatingCardListener(binding, this, 2));
                                                        secondButton.setOnClickListener(new RatingCardListener(binding, this, 3));
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Turns the prompt off both in the settings field and under the stored key
     * PREF_SHOW_RATING_APP, then hides the card.
     */
    public final void dismiss() {
        AppSettings appSettingsInstance = AppSettings.getInstance();
        appSettingsInstance.showRatingApp = false;
        appSettingsInstance.prefs.put("PREF_SHOW_RATING_APP", Boolean.FALSE);
        setVisibility(8);
    }
}
