/*
 * Finishes collapsing a row once its animation ends. It tells the TocRowListener that the row at
 * the holder's current adapter position is no longer expanded, hides the row's nested RecyclerView
 * and sets the toggle icon back to the expand drawable. The position is read at end time rather
 * than when the listener was built, so it follows any move of the row during the animation.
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

public final class CollapseAnimationListener extends AnimatorListenerAdapter {
	public final TocRowListener adapter;
	public final TocViewHolder holder;
	public final Context context;

	public CollapseAnimationListener(final TocViewHolder holder, final TocRowListener adapter, final Context context) {
		super();
		this.holder = holder;
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		final TocViewHolder holder = this.holder;
		// If the holder was detached meanwhile, this is RecyclerView.NO_POSITION (-1), and that
		// value is passed to setExpanded.
		final int adapterPosition = holder.getAdapterPosition();
		this.adapter.setExpanded(adapterPosition, false);
		((RecyclerView)holder.binding.tertiary).setVisibility(View.GONE);
		((ImageView)holder.binding.secondary).setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_reader_expand_more, this.context.getTheme()));
	}
}
