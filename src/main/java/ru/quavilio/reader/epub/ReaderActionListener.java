/*
 * One click listener covers several reader actions, with the type deciding how its four stored
 * objects are cast. Type 0 saves the note typed for a quote, and type 1 animates a contents row's
 * nested list open or closed. Type 2 applies the tapped colour profile, and the default branch
 * toggles hyphenation. The settings branches close their popup first and change preferences only
 * when the settings menu has a listener. Each new value is stored in ReaderPreferences and then
 * pushed into the reader.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import bindings.TextOptionsPopupBinding;
import util.ValueHolder;
import recycler.ReaderHost;

public final class ReaderActionListener implements View.OnClickListener {

    public final int type;

    public final Object target;

    public final Object secondary;

    public final Object extra;

    public final Object payload;

    public ReaderActionListener(Object target, Object secondary, Object extra, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.secondary = secondary;
        this.extra = extra;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        int i = this.type;
        Object payload = this.payload;
        Object extra = this.extra;
        Object secondary = this.secondary;
        Object target = this.target;
        switch (i) {
            case 0:
                EpubReader epubReader = (EpubReader) target;
                // The note text comes from the EditText held in the ValueHolder, and the dialog is
                // dismissed whether or not a book is loaded.
                Editable text = ((EditText) ((ValueHolder) secondary).value).getText();
                ((AlertDialog) extra).dismiss();
                String id = ((Quote.Detail) payload).getId();
                String note = text.toString();
                if (epubReader.book != null) {
                    ReaderPreferences quotePrefs = ReaderPreferences.getInstance(epubReader.getContext());
                    String sha1 = epubReader.book.getSha1();
                    Quote quote = (Quote) quotePrefs.quotes.get(sha1);
                    if (quote != null) {
                        // The note is matched by the quote detail id within the book's entry,
                        // which is keyed by SHA-1. A book with no stored quotes skips the save but
                        // still refreshes.
                        quote.updateDetailNote(id, note);
                        quotePrefs.saveQuotes();
                    }
                    epubReader.refreshQuotes();
                }
                return;
            case 1:
                TocViewHolder holder = (TocViewHolder) target;
                // A null adapter makes the click do nothing.
                if (((TocAdapter) secondary) != null) {
                    // A visible nested list shrinks to zero height over 220 ms, and
                    // CollapseAnimationListener handles the end of the animation.
                    if (((RecyclerView) holder.binding.tertiary).getVisibility() == View.VISIBLE) {
                        ((RecyclerView) holder.binding.tertiary).animate().scaleY(0.0f).setInterpolator(new LinearInterpolator()).setDuration(220).setListener(new CollapseAnimationListener(holder, (TocRowListener) extra, (Context) payload));
                        return;
                    }
                    ((RecyclerView) holder.binding.tertiary).setVisibility(View.INVISIBLE);
                    ((RecyclerView) holder.binding.tertiary).animate().scaleY(1.0f).setInterpolator(new LinearInterpolator()).setDuration(220).setListener(new ExpandAnimationListener(holder, (TocRowListener) extra, (Context) payload));
                    return;
                }
                return;
            case 2:
                int menuIndex = SettingsMenu.INDEX_NONE;
                SettingsMenu settingsMenu = (SettingsMenu) target;
                ((PopupWindow) secondary).dismiss();
                settingsMenu.showOnly((LinearLayout) settingsMenu.binding.colorPanel);
                if (settingsMenu.listener != null) {
                    // The profile index is the tapped view's position among the options row's
                    // children. For example, the third child gives 2, which selects
                    // ColorTheme.values()[2]. indexOfChild returns -1 when payload is not a direct
                    // child of extra.
                    int indexOfChild = ((LinearLayout) extra).indexOfChild((View) payload);
                    ReaderHost readerHost = (ReaderHost) settingsMenu.listener;
                    readerHost.getClass();
                    EpubReader epubReader2 = (EpubReader) readerHost.owner;
                    ReaderPreferences preferences = ReaderPreferences.getInstance(epubReader2.getContext());
                    preferences.colorProfile = indexOfChild;
                    // The value is written under KEY_COLOR_PROFILE directly, not through
                    // saveBoolean, because it is an int.
                    preferences.preferences.edit().putInt("KEY_COLOR_PROFILE", indexOfChild).apply();
                    epubReader2.theme = ColorTheme.values()[indexOfChild];
                    epubReader2.applyTheme();
                    ColorTheme theme = epubReader2.theme;
                    PageAdapter pageAdapter = epubReader2.pageAdapter;
                    pageAdapter.colors = theme;
                    int itemCount = pageAdapter.getItemCount();
                    ColorUpdate colorsPayload = new ColorUpdate();
                    // The theme is stored on the page adapter before every page is notified with a
                    // ColorUpdate payload, so rebinding pages read the new colours.
                    pageAdapter.notifyItemRangeChanged(0, itemCount, colorsPayload);
                    settingsMenu.setColorProfile(indexOfChild);
                    return;
                }
                return;
            default:
                int menuIndex2 = SettingsMenu.INDEX_NONE;
                SettingsMenu settingsMenu2 = (SettingsMenu) target;
                ((PopupWindow) secondary).dismiss();
                settingsMenu2.showOnly((LinearLayout) settingsMenu2.binding.textAlignPanel);
                SettingsListener listener = settingsMenu2.listener;
                if (listener != null) {
                    EpubReader epubReader3 = (EpubReader) ((ReaderHost) listener).owner;
                    Context context = epubReader3.getContext();
                    ReaderPreferences preferences2 = ReaderPreferences.getInstance(context);
                    // The stored value is negated and saved, so each tap flips hyphenation. The
                    // reader's render settings then copy it before the content reloads.
                    boolean enabled = !preferences2.hyphenation;
                    preferences2.hyphenation = enabled;
                    preferences2.saveBoolean("KEY_HYPHENATION", enabled);
                    epubReader3.renderSettings.hyphenation = ReaderPreferences.getInstance(context).hyphenation;
                    epubReader3.reloadContent();
                }
                settingsMenu2.updateTextAlignLabel();
                ((TextOptionsPopupBinding) extra).toggleView.setSelected(ReaderPreferences.getInstance((Context) payload).hyphenation);
                return;
        }
    }
}
