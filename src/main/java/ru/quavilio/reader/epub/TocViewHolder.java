/*
 * Row holder for TocAdapter; the binding's primary LinearLayout becomes itemView, and the binding
 * keeps the row's other views.
 */
package ru.quavilio.reader.epub;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.util.ComponentFactory;

public final class TocViewHolder extends RecyclerView.ViewHolder {

	public static final int viewType = 0;
	public final ComponentFactory binding;

	public TocViewHolder(ComponentFactory binding) {
		super((LinearLayout) binding.primary);
		this.binding = binding;
	}

}
