package ru.quavilio.reader.epub;

import android.widget.LinearLayout;

import app.resources.util.ComponentFactory;

/**
 * Holds the view bindings of one quote row; the binding's root layout is the item view.
 */
public final class QuoteViewHolder extends recycler.ItemViewHolder {
	public static final int DEFAULT_TYPE;
	public final ComponentFactory binding;

	public QuoteViewHolder(final ComponentFactory binding) {
		super((LinearLayout) binding.root);
		this.binding = binding;
	}

	static {
		DEFAULT_TYPE = 0;
	}
}
