/*
 * Adapter for a nested table of contents. Each row's children are shown by a child TocAdapter held
 * in a parallel TocNode list, so expansion, collapse and selection recurse through the tree.
 * setItems rebuilds items and nodes together. onBindViewHolder wires each row to the shared
 * listener and its arrow to expandListener, and selectItem expands every node on the path to the
 * chosen item.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

import app.resources.util.ComponentFactory;
import ru.quavilio.epubreader.R;
import ru.quavilio.page_splitter.epub.Book;

public final class TocAdapter extends RecyclerView.Adapter {

	/**
	 * items and nodes are parallel: nodes.get(i) holds the child adapter (or null) and the
	 * expanded flag for items.get(i), so both lists must change together.
	 */
	public final ArrayList<Book.TocItem> items = new ArrayList<>();
	public final ArrayList<TocNode> nodes = new ArrayList<>();
	public final TocRowListener expandListener = new TocRowListener(this);
	public final TocRowListener listener;
	public Book.TocItem selectedItem = null;

	public TocAdapter(TocRowListener listener) {
		this.listener = listener;
	}

	public TocAdapter(List<Book.TocItem> items, TocRowListener listener) {
		this.listener = listener;
		setItems(items);
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		var holder2 = (TocViewHolder) holder;
		Book.TocItem item = items.get(position);
		Book.TocItem selectedItem = this.selectedItem;
		TocNode node = nodes.get(position);

		int viewType = TocViewHolder.viewType;
		Context context = holder2.itemView.getContext();
		ComponentFactory binding = holder2.binding;

		((LinearLayout) binding.quaternary).setSelected(item.equals(selectedItem));
		((TextView) binding.quinary).setText(item.label());
		// pageIndex is zero-based, so index 4 is shown as page 5.
		String text = String.valueOf(item.pageIndex() + 1);
		((TextView) binding.senary).setText(text);

		var l1 = new NavigationClickListener(listener, item, 2);
		((LinearLayout) binding.quaternary).setOnClickListener(l1);

		TocAdapter adapter = node.children;
		var recyclerView = (RecyclerView) binding.tertiary;

		if (adapter != null) {
			recyclerView.setAdapter(adapter);
		}

		// A leaf keeps an invisible arrow so its space stays reserved, while the child list is
		// GONE unless the row has children and is expanded.
		int visibility = adapter != null ? View.VISIBLE : View.INVISIBLE;
		var imgView = (ImageView) binding.secondary;
		imgView.setVisibility(visibility);
		boolean expanded = node.expanded;
		visibility = (adapter != null && expanded) ? View.VISIBLE : View.GONE;
		recyclerView.setVisibility(visibility);
		Resources res;
		int resId;
		res = context.getResources();
		if (expanded) resId = R.drawable.ic_reader_expand_less;
		else resId = R.drawable.ic_reader_expand_more;
		Drawable drawable = ResourcesCompat.getDrawable(res, resId, context.getTheme());
		imgView.setImageDrawable(drawable);
		// With the pivot at the top edge, scale animations on the child list grow downward from
		// the row.
		recyclerView.setPivotY(0f);

		// The arrow's click handler gets the holder, the child adapter (null for a leaf) and this
		// adapter's expandListener.
		var l2 = new ReaderActionListener(
				holder2, adapter, expandListener, context, 1);
		imgView.setOnClickListener(l2);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reader_toc, parent, false);
		// As in the other view lookups, i names the view being looked up, so a missing one is
		// reported in the exception.
		int i = R.id.reader_toc_arrow;
		ImageView imgView = (ImageView) AppHelpers.findChildViewById(view, R.id.reader_toc_arrow);
		if (imgView != null) {
			i = R.id.reader_toc_children;
			RecyclerView recyclerView = (RecyclerView) AppHelpers.findChildViewById(view, R.id.reader_toc_children);
			if (recyclerView != null) {
				i = R.id.reader_toc_row;
				LinearLayout l1 = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_toc_row);
				if (l1 != null) {
					i = R.id.reader_toc_label;
					TextView textView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_toc_label);
					if (textView != null) {
						i = R.id.reader_toc_page;
						TextView textView2 = (TextView) AppHelpers.findChildViewById(view, R.id.reader_toc_page);
						if (textView2 != null) {
							var binding = new ComponentFactory(
									(LinearLayout) view, imgView, recyclerView, l1, textView, textView2, 2);
							return new TocViewHolder(binding);
						}
					}
				}
			}
		}

		String missingId = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public final void clearSelection() {
		for (var node : nodes) {
			selectedItem = null;
			TocAdapter adapter = node.children;
			if (adapter == null) {
				continue;
			}
			adapter.clearSelection();
		}
	}

	public final void collapseAll() {
		for (TocNode node : nodes) {
			node.expanded = false;
			TocAdapter tocAdapter = node.children;
			if (tocAdapter != null) {
				tocAdapter.collapseAll();
			}
		}
		notifyItemRangeChanged(0, items.size());
	}

	public final void expandAll() {
		for (TocNode node : nodes) {
			node.expanded = true;
			TocAdapter tocAdapter = node.children;
			if (tocAdapter != null) {
				tocAdapter.expandAll();
			}
		}
		notifyItemRangeChanged(0, items.size());
	}

	public final void setItems(List items) {
		int itemCount = this.items.size();
		// The removal is announced with the old count before the lists are cleared; afterwards the
		// new count is announced as inserted.
		notifyItemRangeRemoved(0, itemCount);
		nodes.clear();
		this.items.clear();
		this.items.addAll(items);

		// Получим признак "расширяемый" - будем т.о. показать, что элемент
		// имеет дочерние пункты

		for (Book.TocItem item : this.items) {
			List<Book.TocItem> children = item.children();
			// Items with children get their own adapter, built recursively through the same
			// constructor and sharing listener; an empty child list gives null.
			var adapter = children.isEmpty() ? null : new TocAdapter(children, listener);
			var node = new TocNode(adapter);
			nodes.add(node);
		}

		notifyItemRangeInserted(0, this.items.size());
	}

	/**
	 * Searches depth-first. If a node's child adapter directly contains item, that node is
	 * expanded and the child adapter's selectedItem is set; otherwise the search recurses,
	 * expanding each node on the path. For example, for an item two levels below top row A under
	 * its child B, the recursive call expands B and then A. If nothing below matches, the item is
	 * selected here when it is one of this adapter's own items.
	 */
	public final boolean selectItem(Book.TocItem item) {
		boolean expand = false;
		for (var node : nodes) {
			TocAdapter adapter = node.children;
			if (adapter != null && adapter.items.contains(item)) {
				node.expanded = true;
				expand = true;
				if (adapter != null) {
					adapter.selectedItem = item;
				} else {
					selectedItem = item;
				}
				break;
			}
			if (adapter == null) {
				continue;
			}
			boolean found = adapter.selectItem(item);
			if (found) {
				node.expanded = true;
				expand = true;
				break;
			}
		}
		if (!expand) {
			expand = items.contains(item);
			if (expand) {
				selectedItem = item;
			}
		}

		// Rebinds every row of this adapter, so changed expanded flags and the selection show up.
		notifyItemRangeChanged(0, items.size());

		return expand;
	}
}
