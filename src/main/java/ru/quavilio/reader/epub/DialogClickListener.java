/*
 * Click handler for two dialogs, chosen by which constructor built it: renaming a bookmark entry
 * from a text dialog, and picking a font from the settings popup. The rename path writes the new
 * title into the book's bookmark in ReaderPreferences, saves it and asks the reader to refresh its
 * bookmark list. The font path maps the clicked view to a font by its position in its row, makes
 * it current in FontManager, stores it serialized in preferences and reloads the reader's
 * typeface.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import binding.RenameDialogBinding;
import recycler.ReaderHost;
import ru.quavilio.epubreader.R;
import utils.ObjectSerializer;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the rename constructor and 1 by the font constructor; onClick treats any value
     * other than 0 as the font case.
     */
    public final int kind;
    /**
     * These four fields hold different types per kind and are cast back in onClick: for rename the
     * reader, dialog binding, dialog and bookmark detail; for fonts the settings menu, popup, row
     * of font views and clicked view.
     */
    public final FrameLayout owner;
    public final Object input;
    public final KeyEvent.Callback target;
    public final Object payload;
    public final Context context;

    public DialogClickListener(EpubReader reader, RenameDialogBinding binding, Context context, AlertDialog dialog, Bookmark.Detail detail) {
        super();
        this.kind = 0;
        this.owner = reader;
        this.input = binding;
        this.context = context;
        this.target = dialog;
        this.payload = detail;
    }

    public DialogClickListener(SettingsMenu menu, PopupWindow popupWindow, LinearLayout linearLayout, View view, Context context) {
        super();
        this.kind = 1;
        this.owner = menu;
        this.input = popupWindow;
        this.target = linearLayout;
        this.payload = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Context context = this.context;
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        Object input = this.input;
        FrameLayout owner = this.owner;

        switch (this.kind) {
            case 0: {
                EpubReader reader = (EpubReader) owner;

                RenameDialogBinding dialogBinding = (RenameDialogBinding) input;
                Editable text = dialogBinding.nameInput.getText();

                // An empty name leaves the dialog open and only shows a toast, so the user can
                // type a name and press again.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context.getApplicationContext(), R.string.reader_bookmark_name_empty, Toast.LENGTH_SHORT).show();

                } else {
                    ((AlertDialog) target).dismiss();

                    String id = ((Bookmark.Detail) payload).getId();

                    String string = text.toString();
                    // With no book loaded nothing is stored after the dismiss; when the book has
                    // no bookmark entry under its hash, no title is saved but the list is still
                    // refreshed.
                    if (reader.book != null) {
                        ReaderPreferences instance = ReaderPreferences.getInstance(reader.getContext());

                        String bookSha1 = reader.book.getSha1();
                        Bookmark bookmark = (Bookmark) instance.bookmarks.get(bookSha1);

                        if (bookmark != null) {
                            bookmark.updateDetailTitle(id, string);
                            instance.saveBookmarks();
                        }

                        reader.refreshBookmarks();
                    }
                }
                break;
            }

            default: {
                SettingsMenu menu = (SettingsMenu) owner;

                ((PopupWindow) input).dismiss();
                // The font panel is shown even when no listener is set; only the font change
                // itself depends on the listener.
                menu.showOnly((LinearLayout) menu.binding.fontPanel);

                if (menu.listener != null) {
                    LinearLayout parent = (LinearLayout) target;
                    // The child's position is used as an index into selectedFonts, so the row's
                    // children must be in the same order as that list.
                    int index = parent.indexOfChild((View) payload);

                    BookFont f = (BookFont) FontManager.getInstance(context).selectedFonts.get(index);

                    ReaderHost host = (ReaderHost) menu.listener;
                    EpubReader  reader = (EpubReader) host.owner;
                    Context readerContext = reader.getContext();

                    FontManager fontManager = FontManager.getInstance(readerContext);

                    fontManager.currentFont = f;

                    ReaderPreferences prefs = ReaderPreferences.getInstance(readerContext);
                    prefs.saveString("KEY_CURRENT_BOOK_FONT",
                            ObjectSerializer.serialize(f));

                    reader.reloadTypeface();
                    menu.setFontFamily(f);
                }
                break;
            }
        }
    }
}
