/*
 * Row holder for a quote list. The binding's primary LinearLayout becomes the item view, and the
 * binding keeps the child views that PanelAdapter fills and updates.
 */
package ru.quavilio.reader.epub;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.util.ComponentFactory;

public final class QuoteViewHolder extends RecyclerView.ViewHolder {
	public static final int DEFAULT_TYPE;
	public final ComponentFactory binding;

	public QuoteViewHolder(final ComponentFactory binding) {
		super((LinearLayout) binding.primary);
		this.binding = binding;
	}

	static {
		DEFAULT_TYPE = 0;
	}
}
