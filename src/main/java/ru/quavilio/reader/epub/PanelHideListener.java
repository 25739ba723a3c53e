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
 * Runs once the collapse animation of a contents row ends, so the child list stays visible while
 * it animates.
 */
public final class PanelHideListener extends AnimatorListenerAdapter {
	public final ListHolder adapter;
	public final TocViewHolder holder;
	public final Context context;

	public PanelHideListener(final TocViewHolder holder, final ListHolder adapter, final Context context) {
		super();
		this.holder = holder;
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		final TocViewHolder holder = this.holder;
		// If the holder was detached meanwhile, this is RecyclerView.NO_POSITION (-1), and that
		// value is passed to setSelected.
		final int adapterPosition = holder.getAdapterPosition();
		this.adapter.setSelected(adapterPosition, false);
		((RecyclerView)holder.binding.tertiary).setVisibility(View.GONE);
		((ImageView)holder.binding.secondary).setImageDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_reader_expand_more, this.context.getTheme()));
	}
}
