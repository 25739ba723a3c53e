/*
 * Builds a three-step rating card from its layout and wires its six buttons. The constructor
 * checks that every required child exists and starts with only step two visible. Two buttons get
 * RatingBindingListener instances built from the binding alone. The other four get
 * RatingCardListener instances that also receive this card, with an integer selector set for each.
 * dismiss turns the rating prompt off in AppSettings, writes the same flag to preferences, and
 * hides the card.
 */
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

import com.google.android.gms.internal.play_billing.AppHelpers;

import databinding.RatingCardBinding;

import listeners.RatingBindingListener;
import listeners.RatingCardListener;

import app.settings.AppSettings;
import ru.quavilio.epubreader.R;

public final class RatingCard extends FrameLayout {

    public RatingCard(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        Intrinsics.checkNotNullParameter(context, "context");
        View view = LayoutInflater.from(context).inflate(R.layout.view_rating_card, this, false);
        addView(view);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.btn_rating_1;
        // Twelve children are checked in a fixed order: six buttons, three step layouts, then
        // three text views. missingId always names the child being checked, so the exception
        // points at the first one that is absent.
        Button firstButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_1);
        if (firstButton != null) {
            missingId = R.id.btn_rating_2;
            Button secondButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_2);
            if (secondButton != null) {
                missingId = R.id.btn_rating_3;
                Button thirdButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_3);
                if (thirdButton != null) {
                    missingId = R.id.btn_rating_4;
                    Button fourthButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_4);
                    if (fourthButton != null) {
                        missingId = R.id.btn_rating_5;
                        Button fifthButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_5);
                        if (fifthButton != null) {
                            missingId = R.id.btn_rating_6;
                            Button sixthButton = (Button) AppHelpers.findChildViewById(view, R.id.btn_rating_6);
                            if (sixthButton != null) {
                                missingId = R.id.rating_step_1;
                                LinearLayout firstLayout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.rating_step_1);
                                if (firstLayout != null) {
                                    missingId = R.id.rating_step_2;
                                    LinearLayout secondLayout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.rating_step_2);
                                    if (secondLayout != null) {
                                        missingId = R.id.rating_step_3;
                                        LinearLayout thirdLayout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.rating_step_3);
                                        if (thirdLayout != null) {
                                            missingId = R.id.tv_rating_1;
                                            // The three text views only have to exist; they are
                                            // not passed to the binding.
                                            if ((TextView) AppHelpers.findChildViewById(view, R.id.tv_rating_1) != null) {
                                                missingId = R.id.tv_rating_2;
                                                if ((TextView) AppHelpers.findChildViewById(view, R.id.tv_rating_2) != null) {
                                                    missingId = R.id.tv_rating_3;
                                                    if ((TextView) AppHelpers.findChildViewById(view, R.id.tv_rating_3) != null) {
                                                        RatingCardBinding binding = new RatingCardBinding((FrameLayout) view,
                                                                firstButton, secondButton, thirdButton, fourthButton,
                                                                fifthButton, sixthButton, firstLayout, secondLayout,
                                                                thirdLayout);

                                                        // When the card is created, only step two is
                                                        // visible.
                                                        secondLayout.setVisibility(View.VISIBLE);
                                                        firstLayout.setVisibility(View.GONE);
                                                        thirdLayout.setVisibility(View.GONE);

                                                        // The fourth and third buttons get listeners built
                                                        // from the binding alone, with selectors 0 and 1.
                                                        fourthButton.setOnClickListener(new RatingBindingListener(binding, 0));
                                                        thirdButton.setOnClickListener(new RatingBindingListener(binding, 1));
                                                        // The fifth, sixth, first and second buttons get
                                                        // listeners that also hold this card, with selectors
                                                        // 0 to 3 in that order.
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

    public final void dismiss() {
        // Both the in-memory flag and the stored PREF_SHOW_RATING_APP value are set to false. The
        // prompt is off for the rest of this run and for later reads of the preference.
        AppSettings appSettingsInstance = AppSettings.getInstance();
        appSettingsInstance.showRatingApp = false;
        appSettingsInstance.prefs.put("PREF_SHOW_RATING_APP", Boolean.FALSE);
        setVisibility(View.GONE);
    }
}
