/*
 * Holds a state view that switches between a book list, a pulsing searching indicator and an
 * icon-and-message panel. updateState takes a mode and a state string. A null state chooses
 * between the list and the empty panel by whether the RecyclerView's adapter has items. Each
 * handled state sets the visibility of all three views, so one of them is left showing.
 * SEARCHING_FILES stops and then restarts the indicator animation, while the other handled states
 * stop it and hide it.
 */
package ru.quavilio.epubreader.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;



import anim.AnimationEndListener;
import checks.Checks;
import app.tasks.UiTask;
import app.resources.util.ComponentFactory;
import viewbinding.SearchingFilesBinding;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.customviews.SearchingFiles;

public final class StateViewHolder extends RecyclerView.ViewHolder {
    public final ComponentFactory binding;

    public StateViewHolder(ComponentFactory binding) {
        super((FrameLayout)binding.primary);
        this.binding = binding;
    }

    /**
     * Makes the message panel visible and fills it; showEmptyState and EMPTY_SEARCH hide the list
     * and the indicator themselves.
     */
    public final void showIconAndMessage(int iconRes, int messageRes) {
        Context context = super.itemView.getContext();
        ComponentFactory binding = this.binding;
        ((LinearLayout) binding.secondary).setVisibility(View.VISIBLE);

        ((ImageView) binding.tertiary).setImageDrawable(ResourcesCompat.getDrawable(
                context.getResources(),
                iconRes,
                context.getTheme()));

        ((TextView) binding.senary).setText(messageRes);
    }

    public final void showEmptyState(int mode) {
        ComponentFactory binding = this.binding;
        ((RecyclerView) binding.quaternary).setVisibility(View.GONE);

        SearchingFiles view = (SearchingFiles) binding.quinary;
        view.stopSearching();
        view.setVisibility(View.GONE);

        final int messageRes;
        // Mode 1 shows search_not_found, mode 2 shows empty_notes_list, and any other mode shows
        // empty_list, each with ic_empty_list.
        messageRes = (mode != 1) ? ((mode != 2) ? R.string.empty_list :
                R.string.empty_notes_list) : R.string.search_not_found;

        showIconAndMessage(R.drawable.ic_empty_list, messageRes);
    }

    public final void updateState(int mode, String state) {
        ComponentFactory binding = this.binding;
        // A null state decides from the data: a missing adapter or one with 0 items shows the
        // empty state for mode, and otherwise the list is shown.
        if(state == null) {
            RecyclerView.Adapter adapter = ((RecyclerView) binding.quaternary).getAdapter();
            if(adapter == null || adapter.getItemCount() <= 0) {
                showEmptyState(mode);
            } else {
                ((RecyclerView) binding.quaternary).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.secondary).setVisibility(View.GONE);

                SearchingFiles view = (SearchingFiles) binding.quinary;
                view.stopSearching();
                view.setVisibility(View.GONE);
            }
        } else {
            switch(state) {
                case "HIDE_LIST": {
                    showEmptyState(mode);
                    return;
                }

                case "SEARCHING_FILES": {
                    ((RecyclerView) binding.quaternary).setVisibility(View.GONE);
                    ((LinearLayout) binding.secondary).setVisibility(View.GONE);

                    SearchingFiles view = (SearchingFiles) binding.quinary;
                    view.setVisibility(View.VISIBLE);
                    view.stopSearching();

                    // Three chained fades that keep the searching icon pulsing
                    AlphaAnimation appear = new AlphaAnimation(0.0F, 1.0F);
                    appear.setDuration(500L);
                    appear.setInterpolator(view.interpolator);
                    AlphaAnimation disappear = new AlphaAnimation(1.0F, 0.0F);
                    // appear runs at once for 500 ms, disappear waits 1000 ms and then fades for
                    // 500 ms, and appearLate waits 500 ms and then fades in for 500 ms.
                    disappear.setStartOffset(1000L);
                    disappear.setDuration(500L);
                    disappear.setInterpolator(view.interpolator);
                    AlphaAnimation appearLate = new AlphaAnimation(0.0F, 1.0F);
                    appearLate.setStartOffset(500L);
                    appearLate.setDuration(500L);
                    appearLate.setInterpolator(view.interpolator);

                    // Each listener is given the next animation, and appearLate's listener is
                    // given appear, closing the loop; if each starts when the previous ends, one
                    // cycle lasts 500 + 1500 + 1000 = 3000 ms.
                    appear.setAnimationListener(new AnimationEndListener(
                            view, disappear, 1));
                    disappear.setAnimationListener(new AnimationEndListener(
                            view, appearLate, 2));
                    appearLate.setAnimationListener(new AnimationEndListener(
                            view, appear, 3));
                    SearchingFilesBinding viewBinding = view.binding;
                    ((ImageView) viewBinding.quaternary).setAnimation(appear);

                    ConstraintLayout root = (ConstraintLayout) viewBinding.root;
                    Checks.checkNotNullValue("getRoot(...)", root);
                    root.post(new UiTask(15, view, root));
                    return;
                }

                case "SHOW_LIST": {
                    ((RecyclerView) binding.quaternary).setVisibility(View.VISIBLE);
                    ((LinearLayout) binding.secondary).setVisibility(View.GONE);

                    SearchingFiles view = (SearchingFiles) binding.quinary;
                    view.stopSearching();
                    view.setVisibility(View.GONE);
                    return;
                }

                case "EMPTY_SEARCH": {
                    ((RecyclerView) binding.quaternary).setVisibility(View.GONE);

                    SearchingFiles view = (SearchingFiles) binding.quinary;
                    view.stopSearching();
                    view.setVisibility(View.GONE);

                    // An empty search reuses the empty_list text, but with the search icon.
                    showIconAndMessage(R.drawable.ic_empty_search, R.string.empty_list);
                    return;
                }

                // An unrecognised state string leaves every view as it is.
                default: {
                    return;
                }
            }
        }
    }
}
