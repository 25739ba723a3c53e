/*
 * Animation callback for one table-of-contents row, given the row's holder, the row listener that
 * records expansion, and a context for loading the collapse icon.
 */
package ru.quavilio.reader.epub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import ru.quavilio.epubreader.R;

/**
 * Drives a row's expand animation. At start it reveals the child list, and at end it marks the row
 * expanded and swaps the secondary image.
 */
public final class ExpandAnimationListener extends AnimatorListenerAdapter {

	public final TocViewHolder holder;
	public final TocRowListener listener;
	public final Context context;

	public ExpandAnimationListener(TocViewHolder holder, TocRowListener listener, Context context) {
		this.holder = holder;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		var holder = this.holder;
		// The position is read when the animation ends, so the flag is stored for the row's
		// position at that moment.
		int position = holder.getPosition();
		listener.setExpanded(position, true);
		ImageView imgView = (ImageView) holder.binding.secondary;
		imgView.setImageDrawable(ResourcesCompat.getDrawable(
				context.getResources(), R.drawable.ic_reader_expand_less, context.getTheme()));
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		// The child list is made visible before the first frame; otherwise the expand animation
		// would run on a hidden view.
		var holder = this.holder;
		((RecyclerView) holder.binding.tertiary).setVisibility(View.VISIBLE);
	}
}
