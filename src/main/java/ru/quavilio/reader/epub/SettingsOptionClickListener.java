/*
 * Applies choices made in the text options popups, with option fixed at construction. Options 0 to
 * 4 close the popup and set alignment to JUSTIFY, LEFT, CENTER, RIGHT or ORIGINAL through the
 * menu. Option 5 flips the paragraph preference, copies it into the reader's render settings and
 * reloads the book. Other values open the paragraph popup, whose toggle is wired back to option 5.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import recycler.ReaderHost;
import app.support.AlignmentMode;
import ru.quavilio.epubreader.R;

public final class SettingsOptionClickListener implements View.OnClickListener {
    public final int option;
    public final SettingsMenu settingsMenu;
    /**
     * The popup holding the clicked row; every branch dismisses it first.
     */
    public final PopupWindow popupWindow;

    public SettingsOptionClickListener(SettingsMenu settingsMenu,
                                       PopupWindow popupWindow, int option) {
        this.option = option;
        this.settingsMenu = settingsMenu;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        PopupWindow popupWindow = this.popupWindow;
        SettingsMenu settingsMenu = this.settingsMenu;

        // Each branch dismisses popupWindow before acting, so the popup that held the clicked row
        // never stays open.
        switch (option) {
            case 0: {
                popupWindow.dismiss();
                settingsMenu.setTextAlign(AlignmentMode.JUSTIFY);
                return;
            }
            case 1: {
                popupWindow.dismiss();
                settingsMenu.setTextAlign(AlignmentMode.LEFT);
                return;
            }
            case 2: {
                popupWindow.dismiss();
                settingsMenu.setTextAlign(AlignmentMode.CENTER);
                return;
            }
            case 3: {
                popupWindow.dismiss();
                settingsMenu.setTextAlign(AlignmentMode.RIGHT);
                return;
            }
            case 4: {
                popupWindow.dismiss();
                settingsMenu.setTextAlign(AlignmentMode.ORIGINAL);
                return;
            }
            case 5: {
                // Toggles paragraph mode and re-renders the book
                popupWindow.dismiss();
                // The menu is narrowed to the alignment panel even when no reader is attached.
                settingsMenu.showOnly((LinearLayout) settingsMenu.binding.textAlignPanel);
                SettingsListener listener = settingsMenu.listener;
                if (listener != null) {
                    EpubReader reader = (EpubReader) ((ReaderHost) listener).owner;
                    Context context = reader.getContext();
                    ReaderPreferences preferences = ReaderPreferences.getInstance(context);
                    // The assignment flips the in-memory flag and its new value is what gets
                    // saved, so memory and storage stay equal.
                    preferences.saveBoolean("KEY_USE_PARAGRAPH", preferences.useParagraph = !preferences.useParagraph);
                    // The reader holds its own TextOptions copy, which must be synced before
                    // reloadContent or the old paragraph setting is drawn.
                    reader.renderSettings.useParagraph = ReaderPreferences.getInstance(context).useParagraph;
                    reader.reloadContent();
                }
                return;
            }
            default: {
                // Opens the paragraph settings popup
                popupWindow.dismiss();
                Context context = settingsMenu.getContext();
                View view = LayoutInflater.from(context).inflate(R.layout.popup_paragraph, null, false);
                View paragraphItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_paragraph_toggle);
                if (paragraphItem == null) {
                    String resourceName = view.getResources().getResourceName(R.id.reader_paragraph_toggle);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                ScrollView scrollView = (ScrollView) view;
                // The toggle shows the stored useParagraph value when the popup opens.
                paragraphItem.setSelected(ReaderPreferences.getInstance(context).useParagraph);
                // Anchored to the same text settings button as the text options popup it replaces.
                PopupWindow window = AppHelpers.showPopup(settingsMenu.binding.textSettingsButton, scrollView, true);
                // Toggle clicks go to option 5, which also dismisses this new popup.
                paragraphItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 5));
                return;
            }
        }
    }
}
