/*
 * The single menu entry added at creation is matched by its Menu.FIRST id on click, which passes
 * the ordered selection offsets and the selected substring to EpubReader.addQuote for the owner's
 * reader, then closes the selection mode.
 */
package ru.quavilio.reader.epub;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import ru.quavilio.epubreader.R;

/**
 * Text selection menu of a page: adds a quote item that saves the selected text as a quote of the
 * page.
 */
public final class SelectionCallback implements ActionMode.Callback {
    public final PageViewHolder holder;
    public final TextView textView;
    public final ReaderHolder owner;

    public SelectionCallback(PageViewHolder holder, TextView textView, ReaderHolder owner) {
        this.holder = holder;
        this.textView = textView;
        this.owner = owner;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, 0, R.string.reader_add_quote);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu needs no update after creation.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != Menu.FIRST) {
            return false;
        }
        TextView textView = this.textView;
        // A backward drag leaves the selection start past its end, so min and max order the
        // bounds: offsets 12 and 5 become 5 to 12.
        int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
        int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
        // A negative start or an empty range saves nothing, yet the mode still closes below.
        if (start >= 0 && start < end) {
            String text = textView.getText().subSequence(start, end).toString();
            EpubReader.addQuote(this.owner.reader, start, end, text);
        }
        mode.finish();
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }
}
