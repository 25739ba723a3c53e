/*
 * Handles the two actions in a quote's popup menu, and both start by dismissing the popup. Mode 0
 * finds the quote's Detail in ReaderPreferences by book sha1 and item id and, if found, opens a
 * centered dialog with the note prefilled, wiring save to a ReaderActionListener and delete to a
 * MenuClickListener. Any other mode removes the quote through the reader by id. The host's target
 * is always cast to ReaderRef to reach the EpubReader.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.play_billing.AppHelpers;
import ru.quavilio.epubreader.R;

public final class QuotePopupListener implements View.OnClickListener {
	// 0 edits the quote's note, any other mode removes the quote
	public final int mode;
	public final PopupWindow popup;
	public final callback.QuotesListHost holder;
	public final QuoteItem item;

	public QuotePopupListener(final PopupWindow popupWindow, final callback.QuotesListHost ref, final QuoteItem bookmark, final int mode) {
		super();
		this.mode = mode;
		this.popup = popupWindow;
		this.holder = ref;
		this.item = bookmark;
	}

	@Override
	public final void onClick(final View view) {
		final QuoteItem item = this.item;
		final callback.QuotesListHost holder = this.holder;
		final PopupWindow popup = this.popup;
		switch (mode) {
			case 0: {
				popup.dismiss();
				final EpubReader reader = ((ReaderRef) holder.target).reader;
				// Without an open book there is no sha1 to look up, so the click only dismisses
				// the popup.
				if (reader.book != null) {
					final ReaderPreferences preferences = ReaderPreferences.getInstance((Context) reader.getContext());
					final String sha1 = reader.book.getSha1();
					final String title = item.id;
					// Quotes are stored per book under its sha1, and the detail is found by the
					// item's id. If either lookup misses, nothing more happens.
					final Quote quote = (Quote) preferences.quotes.get(sha1);
					final Quote.Detail detail;
					if (quote != null) {
						detail = quote.findDetailById(title);
					}
					else {
						detail = null;
					}
					if (detail != null) {
						final Context context = reader.getContext();
						final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_quote_note, null, false);
						// id follows each lookup in the dialog layout, so the exception names the
						// first missing view.
						int id = R.id.reader_dialog_delete;
						final View secondButton = (TextView) AppHelpers.findChildViewById(dialogView, R.id.reader_dialog_delete);
						if (secondButton != null) {
							id = R.id.reader_dialog_save;
							final View firstButton = (TextView) AppHelpers.findChildViewById(dialogView, R.id.reader_dialog_save);
							if (firstButton != null) {
								id = R.id.reader_note_input;
								final TextView noteInput = (EditText) AppHelpers.findChildViewById(dialogView, R.id.reader_note_input);
								if (noteInput != null) {
									final LinearLayout layout = (LinearLayout) dialogView;
									// The EditText reaches ReaderActionListener through this holder.
									final util.ValueHolder inputHolder = new util.ValueHolder();
									inputHolder.value = noteInput;
									final dialog.DialogBuilder builder = new dialog.DialogBuilder(context);
									((alert.AlertParams) builder.params).view = layout;
									// The input starts with the stored note, so editing begins
									// from the current value.
									noteInput.setText(detail.getNote());
									// The button listeners are attached only after the dialog
									// exists, because each of them receives the AlertDialog
									// instance.
									final AlertDialog appDialog = ReaderUtils.showCenteredDialog(context, builder);
									// Save gets the reader, the input holder, the dialog, the
									// detail and code 0; delete gets the same dialog and detail
									// with code 1.
									firstButton.setOnClickListener(new ReaderActionListener(reader, inputHolder, appDialog, detail, 0));
									secondButton.setOnClickListener(new MenuClickListener(reader, appDialog, detail, 1));
									return;
								}
							}
						}
						// Reached only after a book and a detail were found, when the dialog
						// layout lacks one of its three required views.
						final String message = "Missing required view with ID: ".concat(dialogView.getResources().getResourceName(id));
						throw new NullPointerException(message);
					}
				}
				break;
			}
			default: {
				popup.dismiss();
				final ReaderRef ref = (ReaderRef) holder.target;
				final String title = item.id;
				// Removal goes through the reader by id and works even when no book is open.
				ref.reader.removeQuote(title);
				break;
			}
		}
	}
}
