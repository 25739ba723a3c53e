/*
 * One click listener serves several reader menus, with the type chosen at construction deciding
 * how target, secondary and payload are cast and used. Types 0 and 1 close a confirmation dialog
 * and then delete a bookmark or a quote by its detail id. Type 2 toggles the embedded book font
 * preference, and type 5 hides the settings menu and opens the host's font settings. Type 3, and
 * the default branch reached by 4 or any other type, build the two-row action popup for a bookmark
 * or a quote entry.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.internal.play_billing.AppHelpers;

import bindings.ItemActionsPopupBinding;
import recycler.ReaderHost;
import callback.QuotesListHost;
import app.reader.tasks.CoverLoadCallback;

public final class MenuClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public final Object secondary;

    public final Object payload;

    public MenuClickListener(Object target, Object secondary, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.secondary = secondary;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        int i = this.type;
        Object secondary = this.secondary;
        Object payload = this.payload;
        Object target = this.target;
        switch (i) {
            case 0:
                EpubReader epubReader = (EpubReader) target;
                // getClass throws NullPointerException on a null target, so a missing reader ends
                // the click before the dialog is dismissed.
                epubReader.getClass();
                ((AlertDialog) secondary).dismiss();
                epubReader.removeBookmark(((Bookmark.Detail) payload).getId());
                return;
            case 1:
                EpubReader epubReader2 = (EpubReader) target;

                epubReader2.getClass();
                ((AlertDialog) secondary).dismiss();
                epubReader2.removeQuote(((Quote.Detail) payload).getId());
                return;
            case 2:
                // The dialog closes first, so the removal runs even though the user no longer sees
                // the dialog.
                int menuIndex = SettingsMenu.INDEX_NONE;
                SettingsMenu settingsMenu = (SettingsMenu) target;
                ((PopupWindow) secondary).dismiss();
                // The font panel is shown whether or not a listener is attached; only the
                // preference toggle depends on the listener.
                settingsMenu.showOnly((LinearLayout) settingsMenu.binding.fontPanel);
                SettingsListener listener = settingsMenu.listener;
                if (listener != null) {
                    EpubReader epubReader3 = (EpubReader) ((ReaderHost) listener).owner;
                    Context context = epubReader3.getContext();
                    // The new value is the negation of the stored one, so each tap flips it: true
                    // becomes false and is saved under KEY_EMBEDDED_BOOK_FONT.
                    boolean enabled = !ReaderPreferences.getInstance(context).embeddedBookFont;
                    ReaderPreferences preferences = ReaderPreferences.getInstance(context);
                    preferences.embeddedBookFont = enabled;
                    preferences.saveBoolean("KEY_EMBEDDED_BOOK_FONT", enabled);
                    // The typeface is reloaded only after the preference is stored, so the reader
                    // picks up the new value.
                    epubReader3.reloadTypeface();
                }
                // Here payload is a Context, used only to look up the current font so the menu
                // shows it. This runs even when there is no listener.
                settingsMenu.setFontFamily(FontManager.getInstance((Context) payload).currentFont);
                return;
            case 3:
                // Both rows share one popup. The action number, 0 or 1, tells BookmarkPopupListener
                // which row was tapped.
                ItemActionsPopupBinding binding = ItemActionsPopupBinding.inflate(LayoutInflater.from(((BookmarkViewHolder) target).itemView.getContext()));
                // The popup is anchored at the tapped view, and the popup it returns is handed to
                // both row listeners.
                PopupWindow popup = AppHelpers.showPopup(view, (ScrollView) binding.root, true);
                BookmarkPopupListener editBookmarkListener = new BookmarkPopupListener(popup, (ReaderHost) payload, (BookmarkItem) secondary, 0);
                ((LinearLayout) binding.primary).setOnClickListener(editBookmarkListener);
                BookmarkPopupListener removeBookmarkListener = new BookmarkPopupListener(popup, (ReaderHost) payload, (BookmarkItem) secondary, 1);
                ((LinearLayout) binding.secondary).setOnClickListener(removeBookmarkListener);
                return;
            case 5:
                // The fonts screen of the host, where fonts are imported.
                SettingsMenu fontsMenu = (SettingsMenu) target;
                ((PopupWindow) secondary).dismiss();
                fontsMenu.setVisibility(View.GONE);
                if (fontsMenu.listener != null) {
                    // Nothing happens beyond hiding the menu when no listener is attached.
                    EpubReader reader = (EpubReader) ((ReaderHost) fontsMenu.listener).owner;
                    ((CoverLoadCallback) reader.listener).activity.showFontSettings();
                }
                return;
            default:
                // Same two-row popup as above, built for a quote entry instead of a bookmark.
                ItemActionsPopupBinding binding2 = ItemActionsPopupBinding.inflate(LayoutInflater.from(((QuoteViewHolder) target).itemView.getContext()));
                // Here target is a QuoteViewHolder and payload a QuotesListHost, unlike the
                // bookmark branch.
                PopupWindow popup2 = AppHelpers.showPopup(view, (ScrollView) binding2.root, true);
                QuotePopupListener editNoteListener = new QuotePopupListener(popup2, (QuotesListHost) payload, (QuoteItem) secondary, 0);
                ((LinearLayout) binding2.primary).setOnClickListener(editNoteListener);
                QuotePopupListener removeQuoteListener = new QuotePopupListener(popup2, (QuotesListHost) payload, (QuoteItem) secondary, 1);
                ((LinearLayout) binding2.secondary).setOnClickListener(removeQuoteListener);
                return;
        }
    }
}
