/*
 * Shows a fixed onboarding list of three items. The item count and view types come from the hints
 * array. onCreateViewHolder inflates one item layout and wraps its icon and text in a binding held
 * by HintItemHolder. onBindViewHolder maps the hint code at each position to a string and a vector
 * icon: codes 1 and 2 pick scan and search, and any other code falls through to read.
 */
package ru.quavilio.epubreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.internal.play_billing.AppHelpers;

import binding.ItemTextBinding;

import kotlin.jvm.internal.Intrinsics;
import ru.quavilio.epubreader.R;

/**
 * Fixed set of three hint codes. Each code picks both the text and the icon in onBindViewHolder.
 */
public final class HintAdapter extends RecyclerView.Adapter {
    /**
     * Hint codes in display order. The array length is the item count, and each value is also that
     * position's view type.
     */
    public final int[] hints = new int[]{1, 2, 3};

    @Override
    public final int getItemCount() {
        return hints.length;
    }

    @Override
    public final int getItemViewType(int position) {
        // The view type is the hint code itself (1, 2 or 3), so each position has its own type.
        // onCreateViewHolder ignores it and builds the same layout for every type.
        return hints[position];
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onboarding, parent, false);
        // Tracks the id of the first required child that is missing
        int missingId = R.id.img_hint;
        // Children are looked up in order, and missingId is moved on just before each lookup. If a
        // lookup fails, the exception names the first view absent from the layout.
        ImageView icon = (ImageView) AppHelpers.findChildViewById(view, R.id.img_hint);
        if (icon != null) {
            missingId = R.id.tv_hint;
            TextView text = (TextView) AppHelpers.findChildViewById(view, R.id.tv_hint);
            if (text != null) {
                ItemTextBinding binding = new ItemTextBinding((ConstraintLayout) view, icon, text, 3);
                return new HintItemHolder(binding);
            }
        }
        // Reached only when a lookup returned null. For example, with img_hint present and tv_hint
        // absent, missingId is tv_hint here.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HintItemHolder h = (HintItemHolder) holder;
        int hint = hints[position];
        Context ctx = h.itemView.getContext();

        int resId;
        // Any code other than 1 or 2 selects the read text, so at most three distinct items can
        // appear.
        if (hint == 1) {
            resId = R.string.onboarding_scan;
        } else if (hint == 2) {
            resId = R.string.onboarding_search;
        } else {
            resId = R.string.onboarding_read;
        }

        int iconRes;
        if (hint == 1) {
            iconRes = R.drawable.ic_onboarding_scan;
        } else if (hint == 2) {
            iconRes = R.drawable.ic_onboarding_search;
        } else {
            iconRes = R.drawable.ic_onboarding_read;
        }

        ItemTextBinding binding = h.binding;
        ((TextView) binding.secondary).setText(resId);

        // The vector is created with the item view's theme, so theme-dependent colors in the
        // drawable resolve for that context.
        VectorDrawableCompat d = VectorDrawableCompat.create(ctx.getResources(), iconRes, ctx.getTheme());
        ((ImageView) binding.primary).setImageDrawable(d);
    }
}
