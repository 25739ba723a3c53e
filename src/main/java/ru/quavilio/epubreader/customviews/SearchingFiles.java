/*
 * Hosts a four-image searching indicator whose running animation is held in the public animator
 * field. That field is never assigned in this class, so it stays null until set from outside.
 * stopSearching first strips the animator's listeners and then cancels it. It then clears view
 * animations on three images and settles the visibility of three of them.
 */
package ru.quavilio.epubreader.customviews;

import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.play_billing.AppHelpers;

import ru.quavilio.epubreader.R;
import viewbinding.SearchingFilesBinding;

public final class SearchingFiles extends FrameLayout {
    public final SearchingFilesBinding binding;
    /**
     * Null until assigned from outside; stopSearching checks for null before each use.
     */
    public ObjectAnimator animator;
    public final LinearInterpolator interpolator;

    public SearchingFiles(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        Intrinsics.checkNotNullParameter(context, "context");
        View view = LayoutInflater.from(context).inflate(R.layout.view_searching_files, this, false);
        addView(view);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.img_searching_1;
        ImageView firstImage = (ImageView) AppHelpers.findChildViewById(view, R.id.img_searching_1);
        if (firstImage != null) {
            missingId = R.id.img_searching_2;
            ImageView secondImage = (ImageView) AppHelpers.findChildViewById(view, R.id.img_searching_2);
            if (secondImage != null) {
                missingId = R.id.img_searching_3;
                ImageView thirdImage = (ImageView) AppHelpers.findChildViewById(view, R.id.img_searching_3);
                if (thirdImage != null) {
                    missingId = R.id.img_searching_4;
                    ImageView fourthImage = (ImageView) AppHelpers.findChildViewById(view, R.id.img_searching_4);
                    if (fourthImage != null) {
                        binding = new SearchingFilesBinding((ConstraintLayout) view, firstImage, secondImage,
                                thirdImage, fourthImage, 16);
                        interpolator = new LinearInterpolator();
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void stopSearching() {
        // Listeners are removed before cancel, so the cancel delivers no cancel or end callbacks
        // to them.
        Animator animator = this.animator;
        if (animator != null) {
            animator.removeAllListeners();
        }
        Animator animator2 = this.animator;
        if (animator2 != null) {
            animator2.cancel();
        }
        // View animations are cleared on the quaternary, primary and secondary images. The
        // tertiary image is then made visible and the quaternary and primary are hidden; the
        // secondary keeps whatever visibility it had.
        SearchingFilesBinding binding = this.binding;
        ((ImageView) binding.quaternary).clearAnimation();
        ImageView imageView = (ImageView) binding.primary;
        imageView.clearAnimation();
        ((ImageView) binding.secondary).clearAnimation();
        ((ImageView) binding.tertiary).setVisibility(View.VISIBLE);
        ((ImageView) binding.quaternary).setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }
}
