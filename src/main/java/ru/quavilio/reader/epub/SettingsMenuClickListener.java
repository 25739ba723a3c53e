/*
 * Handles clicks on the reader settings menu, with option, fixed at construction, choosing the
 * action. Options 0, 3 and 4 inflate a popup for fonts, color profiles or text options, mark the
 * rows matching the stored preferences as selected, anchor it to a menu button and wire each row
 * to a further listener that applies the choice. Options 1, 2 and 5 change the font size or page
 * margins through the EpubReader reached via the menu's listener, after narrowing the menu with
 * showOnly. Option 6 restores a narrowed menu; other values restore it too, or else hide the menu.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.ArrayList;

import bindings.PopupItemBinding;
import bindings.TextOptionsPopupBinding;
import recycler.ReaderHost;
import ru.quavilio.epubreader.R;
import app.support.AlignmentMode;

public final class SettingsMenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; each button gets its own listener with its own value.
     */
    public final int option;
    public final SettingsMenu settingsMenu;

    public SettingsMenuClickListener(SettingsMenu settingsMenu, int option) {
        this.option = option;
        this.settingsMenu = settingsMenu;
    }

    @Override
    public final void onClick(View v) {
        SettingsMenu settingsMenu = this.settingsMenu;

        switch (this.option) {
            case 0: {
                // Font selection popup
                Context context = settingsMenu.getContext();
                View view = LayoutInflater.from(context).inflate(R.layout.popup_fonts, null, false);
                // id tracks the view being looked up, so the exception names the first missing
                // one: if the font list is absent, id already holds reader_font_list when it is
                // thrown.
                int id = R.id.reader_embedded_fonts_item;
                View toggleItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_embedded_fonts_item);
                if (toggleItem != null) {
                    id = R.id.reader_font_list;
                    LinearLayout fontList = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_font_list);
                    if (fontList != null) {
                        // The inflated root is itself the ScrollView that becomes the popup
                        // content.
                        ScrollView scrollView = (ScrollView) view;
                        toggleItem.setSelected(ReaderPreferences.getInstance(context).embeddedBookFont);
                        // Rows are added in selectedFonts order, so a row's child index equals its
                        // font's index in that list.
                        for (BookFont font : (ArrayList<BookFont>) FontManager.getInstance(context).selectedFonts) {
                            Context itemContext = settingsMenu.getContext();
                            String name = font.name();
                            Typeface typeface = font.getTypeface();
                            // The FontManager constructor always sets currentFont, so this call
                            // needs no null check; rows equal to it are shown selected.
                            boolean selected = FontManager.getInstance(itemContext).currentFont.equals(font);
                            PopupItemBinding item = PopupItemBinding.inflate(LayoutInflater.from(itemContext));
                            View root = item.root;
                            root.setSelected(selected);
                            TextView title = item.title;
                            title.setText(name);
                            title.setTypeface(typeface);
                            fontList.addView(root);
                        }
                        // Row listeners are attached only after the popup exists, because each of
                        // them is handed the window.
                        PopupWindow window = AppHelpers.showPopup(settingsMenu.binding.fontButton, scrollView, true);
                        toggleItem.setOnClickListener(new MenuClickListener(settingsMenu, window, context, 2));
                        view.findViewById(R.id.reader_font_settings_item).setOnClickListener(new MenuClickListener(settingsMenu, window, context, 5));
                        for (int i = 0; i < fontList.getChildCount(); i++) {
                            View child = fontList.getChildAt(i);
                            if (child != null) {
                                // Each font row gets its own DialogClickListener built with the
                                // popup, the list and that row.
                                child.setOnClickListener(new DialogClickListener(settingsMenu, window, fontList, child, context));
                            }
                        }
                        return;
                    }
                }
                // Reached only when a required view is missing from the inflated layout.
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 1: {
                // The menu is narrowed to the size panel even without a listener; only the size
                // change needs the reader.
                settingsMenu.showOnly((LinearLayout) settingsMenu.binding.fontSizePanel);
                SettingsListener listener = settingsMenu.listener;
                if (listener != null) {
                    EpubReader reader = (EpubReader) ((ReaderHost) listener).owner;
                    // The new size is the stored fontSize plus one, so pressing at size 18
                    // requests 19.
                    EpubReader.changeFontSize(reader, ReaderPreferences.getInstance(reader.getContext()).fontSize + 1);
                }
                return;
            }
            case 2: {
                settingsMenu.showOnly((LinearLayout) settingsMenu.binding.fontSizePanel);
                SettingsListener listener = settingsMenu.listener;
                if (listener != null) {
                    EpubReader reader = (EpubReader) ((ReaderHost) listener).owner;
                    // Same as option 1 with minus one: at size 18 this requests 17.
                    EpubReader.changeFontSize(reader, ReaderPreferences.getInstance(reader.getContext()).fontSize - 1);
                }
                return;
            }
            case 3: {
                // Color profile popup
                View view = LayoutInflater.from(settingsMenu.getContext()).inflate(R.layout.popup_color_profiles, null, false);
                ViewGroup group = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_color_profile_list);
                // As in option 0, a missing list view ends in a NullPointerException that names
                // it.
                if (group == null) {
                    String resourceName = view.getResources().getResourceName(R.id.reader_color_profile_list);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                ScrollView scrollView = (ScrollView) view;
                // A row is selected when its ordinal equals the stored colorProfile. Reordering
                // ColorTheme would change what saved values mean.
                for (ColorTheme profile : ColorTheme.values()) {
                    Context context = settingsMenu.getContext();
                    int titleRes = ReaderUtils.getColorProfileLabelRes(profile);
                    boolean selected = profile.ordinal() == ReaderPreferences.getInstance(context).colorProfile;
                    PopupItemBinding item = PopupItemBinding.inflate(LayoutInflater.from(context));
                    View root = item.root;
                    root.setSelected(selected);
                    item.title.setText(titleRes);
                    group.addView(root);
                }
                PopupWindow window = AppHelpers.showPopup(settingsMenu.binding.colorProfileButton, scrollView, true);
                // Rows follow ColorTheme.values() order, so a row's child index is its theme's
                // ordinal.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child != null) {
                        // Each row gets a ReaderActionListener of kind 2 holding the popup, the
                        // list and that row.
                        child.setOnClickListener(new ReaderActionListener(settingsMenu, window, group, child, 2));
                    }
                }
                return;
            }
            case 4: {
                // Text options popup: alignment, hyphenation, paragraph settings
                Context context = settingsMenu.getContext();
                View view = LayoutInflater.from(context).inflate(R.layout.popup_text_options, null, false);
                // As in option 0, id names the view looked up next, so the exception reports the
                // first missing one of the seven items.
                int id = R.id.reader_align_center_item;
                LinearLayout centerItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_align_center_item);
                if (centerItem != null) {
                    id = R.id.reader_align_justify_item;
                    LinearLayout justifyItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_align_justify_item);
                    if (justifyItem != null) {
                        id = R.id.reader_align_left_item;
                        LinearLayout leftItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_align_left_item);
                        if (leftItem != null) {
                            id = R.id.reader_align_original_item;
                            LinearLayout originalItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_align_original_item);
                            if (originalItem != null) {
                                id = R.id.reader_align_right_item;
                                LinearLayout rightItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_align_right_item);
                                if (rightItem != null) {
                                    id = R.id.reader_hyphenation_item;
                                    LinearLayout hyphenationItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_hyphenation_item);
                                    if (hyphenationItem != null) {
                                        id = R.id.reader_paragraph_item;
                                        LinearLayout paragraphItem = (LinearLayout) AppHelpers.findChildViewById(view, R.id.reader_paragraph_item);
                                        if (paragraphItem != null) {
                                            ScrollView scrollView = (ScrollView) view;
                                            // The binding holding all seven items is passed only
                                            // to the hyphenation listener.
                                            TextOptionsPopupBinding popupBinding = new TextOptionsPopupBinding(scrollView,
                                                    centerItem, justifyItem, leftItem, originalItem, rightItem,
                                                    hyphenationItem, paragraphItem);
                                            hyphenationItem.setSelected(ReaderPreferences.getInstance(context).hyphenation);
                                            int alignIndex = ReaderPreferences.getInstance(settingsMenu.getContext()).textAlign;
                                            // The stored textAlign is used as an index into
                                            // AlignmentMode.values(), so it must be a valid
                                            // ordinal, and reordering the enum would change what
                                            // saved values mean.
                                            AlignmentMode align = AlignmentMode.values()[alignIndex];
                                            // Each alignment row is selected only when it matches
                                            // the stored mode.
                                            justifyItem.setSelected(align == AlignmentMode.JUSTIFY);
                                            leftItem.setSelected(align == AlignmentMode.LEFT);
                                            centerItem.setSelected(align == AlignmentMode.CENTER);
                                            rightItem.setSelected(align == AlignmentMode.RIGHT);
                                            originalItem.setSelected(align == AlignmentMode.ORIGINAL);
                                            // setEnabledRecursively gets true only for JUSTIFY, so
                                            // hyphenation is offered only with justified text.
                                            AppHelpers.setEnabledRecursively(hyphenationItem, align == AlignmentMode.JUSTIFY);
                                            PopupWindow window = AppHelpers.showPopup(settingsMenu.binding.textSettingsButton, scrollView, true);
                                            // The paragraph row opens a further popup through
                                            // option 6 of SettingsOptionClickListener, whose
                                            // toggle then uses option 5.
                                            paragraphItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 6));
                                            hyphenationItem.setOnClickListener(new ReaderActionListener(settingsMenu, window, popupBinding, context, 3));
                                            // Options 0 to 4 of SettingsOptionClickListener stand
                                            // for JUSTIFY, LEFT, CENTER, RIGHT and ORIGINAL.
                                            justifyItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 0));
                                            leftItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 1));
                                            centerItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 2));
                                            rightItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 3));
                                            originalItem.setOnClickListener(new SettingsOptionClickListener(settingsMenu, window, 4));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 5: {
                // Unlike options 1 and 2, showOnly here receives the toggle itself rather than a
                // panel.
                settingsMenu.showOnly(settingsMenu.binding.marginsToggle);
                SettingsListener listener = settingsMenu.listener;
                if (listener != null) {
                    EpubReader reader = (EpubReader) ((ReaderHost) listener).owner;
                    ReaderPreferences preferences = ReaderPreferences.getInstance(reader.getContext());
                    // The compound assignment flips the field and its new value is what gets
                    // saved, so a stored true becomes false both in memory and in storage.
                    preferences.saveBoolean("KEY_PAGE_MARGINS", preferences.pageMargins ^= true);
                    // The content is reloaded only after the new flag is saved.
                    reader.reloadContent();
                }
                // The toggle is read back from preferences, so without a listener it still shows
                // the unchanged stored value.
                boolean pageMargins = ReaderPreferences.getInstance(settingsMenu.getContext()).pageMargins;
                settingsMenu.binding.marginsToggle.setSelected(pageMargins);
                return;
            }
            case 6: {
                // Restores the full menu after showOnly; otherwise the menu is left as it is.
                if (settingsMenu.menuHidden) {
                    settingsMenu.showMenu();
                }
                return;
            }
            default: {
                // A narrowed menu is restored first; only a full menu is hidden by this button.
                if (settingsMenu.menuHidden) {
                    settingsMenu.showMenu();
                    return;
                }
                // Outside single-panel mode the settings menu is closed (removed from layout).
                settingsMenu.setVisibility(View.GONE);
                return;
            }
        }
    }
}
