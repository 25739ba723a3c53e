/*
 * A single ListAdapter class serves two lists chosen by the constructor: kind 0 shows bookmarks
 * for a ReaderHost, and kind 1 shows quotes for a QuotesListHost, each list with its own shared
 * DiffCallback. Each method switches on kind. Creation inflates the matching row layout and wraps
 * its views in a ComponentFactory. A full bind fills the texts and attaches fresh menu and
 * navigation click listeners. The payload overload changes only the field named by an
 * IndexPayload, LabelPayload, CountPayload or TextPayload. host is kept as Object and cast back
 * per kind, so kind and host type must match.
 */
package ru.quavilio.reader.epub;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.List;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.adapter.DiffCallback;
import app.resources.util.ComponentFactory;

public final class PanelAdapter extends ListAdapter {
	/**
	 * Static, so every adapter of the same kind reuses one DiffCallback instance.
	 */
	public static final DiffCallback historyDiff = new DiffCallback(2);
	public static final DiffCallback quoteDiff = new DiffCallback(3);
	/**
	 * Cast to ReaderHost when kind is 0 and to QuotesListHost otherwise; any other kind value
	 * reaches the quote branches.
	 */
	public final Object host;
	public final int kind;

	public PanelAdapter(recycler.ReaderHost pages) {
		super(historyDiff);
		this.kind = 0;
		this.host = pages;
	}

	public PanelAdapter(callback.QuotesListHost panel) {
		super(quoteDiff);
		this.kind = 1;
		this.host = panel;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
		// The layout is chosen by kind, not viewType, so each adapter instance creates only one
		// row type.
		switch (kind) {
			case 0: {
				final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reader_bookmark, viewGroup, false);
				// id follows each lookup so that a missing view produces an exception with its
				// resource name.
				int id = R.id.reader_bookmark_menu;
				final ImageView menuButton = (ImageView) AppHelpers.findChildViewById(view, R.id.reader_bookmark_menu);
				if (menuButton != null) {
					id = R.id.reader_bookmark_title;
					final TextView titleView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_bookmark_title);
					if (titleView != null) {
						id = R.id.reader_bookmark_page;
						final TextView numberView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_bookmark_page);
						if (numberView != null) {
							// In the bookmark binding, secondary is the menu button, tertiary the
							// title and quaternary the page number; the two unused slots are null.
							final ComponentFactory touchHolder = new ComponentFactory((LinearLayout) view, menuButton, titleView, numberView, null, null, 4);
							return new BookmarkViewHolder(touchHolder);
						}
					}
				}
				final String resourceName = view.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
			default: {
				final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_reader_quote, viewGroup, false);
				int id = R.id.reader_quote_menu;
				final ImageView menuButton = (ImageView) AppHelpers.findChildViewById(view, R.id.reader_quote_menu);
				if (menuButton != null) {
					id = R.id.reader_quote_note_layout;
					final LinearLayout noteLayout = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_quote_note_layout);
					if (noteLayout != null) {
						id = R.id.reader_quote_text;
						final TextView bodyView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_quote_text);
						if (bodyView != null) {
							id = R.id.reader_quote_note;
							final TextView noteView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_quote_note);
							if (noteView != null) {
								id = R.id.reader_quote_page;
								final TextView numberView = (TextView) AppHelpers.findChildViewById(view, R.id.reader_quote_page);
								if (numberView != null) {
									// In the quote binding, secondary is the menu, tertiary the
									// note container, quaternary the quote text, quinary the note
									// and senary the page number.
									final ComponentFactory componentFactory = new ComponentFactory((LinearLayout) view, menuButton,
											noteLayout, bodyView, noteView, numberView, 1);
									return new QuoteViewHolder(componentFactory);
								}
							}
						}
					}
				}
				final String resourceName = view.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
		}
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
		switch (kind) {
			case 0: {
				final BookmarkViewHolder linearViewHolder = (BookmarkViewHolder) holder;
				final BookmarkItem sortableItem = (BookmarkItem) getItem(n);
				final ComponentFactory touchHolder = (ComponentFactory) linearViewHolder.binding;
				((ImageView) touchHolder.secondary).setOnClickListener((View.OnClickListener) new MenuClickListener(linearViewHolder, sortableItem, (recycler.ReaderHost) this.host, 3));
				((LinearLayout) touchHolder.primary).setOnClickListener((View.OnClickListener) new NavigationClickListener((recycler.ReaderHost) this.host, sortableItem, 0));
				((TextView) touchHolder.tertiary).setText((CharSequence) sortableItem.label);
				((TextView) touchHolder.quaternary).setText((CharSequence) String.valueOf(sortableItem.number + 1));
				break;
			}
			default: {
				final QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
				final QuoteItem noteKey = (QuoteItem) getItem(n);
				final ComponentFactory componentFactory = (ComponentFactory) quoteViewHolder.binding;
				((ImageView) componentFactory.secondary).setOnClickListener((View.OnClickListener) new MenuClickListener(quoteViewHolder, noteKey, (callback.QuotesListHost) this.host, 4));
				((LinearLayout) componentFactory.primary).setOnClickListener((View.OnClickListener) new NavigationClickListener((callback.QuotesListHost) this.host, noteKey, 1));
				((TextView) componentFactory.quaternary).setText((CharSequence) noteKey.title);
				((TextView) componentFactory.quinary).setText((CharSequence) noteKey.text);
				// Both branches are needed because holders are recycled. A row reused after a
				// note-less quote would otherwise keep the note block hidden.
				if (TextUtils.isEmpty((CharSequence) noteKey.text)) {
					((LinearLayout) componentFactory.tertiary).setVisibility(View.GONE);
				}
				else {
					((LinearLayout) componentFactory.tertiary).setVisibility(View.VISIBLE);
				}
				((TextView) componentFactory.senary).setText((CharSequence) String.valueOf(noteKey.number + 1));
				break;
			}
		}
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n, final List list) {
		switch (kind) {
			case 0: {
				final BookmarkViewHolder linearViewHolder = (BookmarkViewHolder) holder;
				if (list.isEmpty()) {
					this.onBindViewHolder(linearViewHolder, n);
				}
				else {
					// partial rebind driven by the change payload
					final Object payload = AppHelpers.first(list);
					if (payload instanceof IndexPayload) {
						// The new index is shown 1-based, so an IndexPayload of 4 displays "5".
						// The listeners set at the last full bind stay in place.
						final int index = ((IndexPayload) payload).index;
						final int type = BookmarkViewHolder.DEFAULT_TYPE;
						final ComponentFactory touchHolder = (ComponentFactory) linearViewHolder.binding;
						((TextView) touchHolder.quaternary).setText((CharSequence) String.valueOf(index + 1));
					}
					else if (payload instanceof LabelPayload) {
						// Only the title text changes; the page number and listeners stay as they
						// are.
						final String label = ((LabelPayload) payload).label;
						final int type = BookmarkViewHolder.DEFAULT_TYPE;
						final ComponentFactory touchHolder2 = (ComponentFactory) linearViewHolder.binding;
						((TextView) touchHolder2.tertiary).setText((CharSequence) label);
					}
					else {
						this.onBindViewHolder((BookmarkViewHolder) holder, n);
					}
				}
				break;
			}
			default: {
				final QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
				if (list.isEmpty()) {
					this.onBindViewHolder(quoteViewHolder, n);
				}
				else {
					final Object payload = AppHelpers.first(list);
					// The count is shown 1-based, in the same way as number in the full bind.
					if (payload instanceof CountPayload) {
						final CountPayload countPayload = (CountPayload) payload;
						final int type = QuoteViewHolder.DEFAULT_TYPE;
						final ComponentFactory componentFactory = (ComponentFactory) quoteViewHolder.binding;
						((TextView) componentFactory.senary).setText((CharSequence) String.valueOf(countPayload.count + 1));
					}
					else if (payload instanceof TextPayload) {
						// The note text is replaced, and the full bind's rule is repeated: a null
						// or empty text hides the note container.
						final String text = ((TextPayload) payload).text;
						final int type = QuoteViewHolder.DEFAULT_TYPE;
						final ComponentFactory componentFactory2 = (ComponentFactory) quoteViewHolder.binding;
						((TextView) componentFactory2.quinary).setText((CharSequence) text);
						if (TextUtils.isEmpty((CharSequence) text)) {
							((LinearLayout) componentFactory2.tertiary).setVisibility(View.GONE);
						}
						else {
							((LinearLayout) componentFactory2.tertiary).setVisibility(View.VISIBLE);
						}
					}
					else {
						this.onBindViewHolder((QuoteViewHolder) holder, n);
					}
				}
				break;
			}
		}
	}

	@Override
	public final int getItemCount() {
		// Both kinds report the size of the adapter's current list.
		switch (kind) {
			case 0: {
				return getCurrentList().size();
			}
			default: {
				return getCurrentList().size();
			}
		}
	}
}
