/*
 * Holds the settings menu's views as final fields, each set once by the constructor from the
 * parameter of the same name, so the views are fixed for the life of the object. No listeners are
 * attached and no settings are read here; callers take the views from these fields and wire them
 * up themselves.
 */
package menus;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Binding of the reader's settings menu (SettingsMenu): the rows that open the colour, font and
 * text popups, the margins toggle, the font size buttons, the four setting panels, the dimming
 * overlay with the scroll view, and the labels.
 */
public final class SettingsMenuBinding {
    public final FrameLayout root;
    public final LinearLayout colorProfileButton;
    public final LinearLayout fontButton;
    public final LinearLayout textSettingsButton;
    public final LinearLayout marginsToggle;
    public final ImageView backButton;
    public final ImageView plusButton;
    public final LinearLayout colorPanel;
    public final LinearLayout fontPanel;
    public final LinearLayout fontSizePanel;
    public final View overlay;
    public final ScrollView scrollView;
    /**
     * Typed only as View, so only View methods are available without a cast.
     */
    public final View lineSpacingRow;
    public final LinearLayout textAlignPanel;
    /**
     * Typed TextView although named a row, unlike the LinearLayout rows above, so its text can be
     * set without a cast.
     */
    public final TextView fontFamilyRow;
    public final TextView colorProfileLabel;
    public final TextView fontFamilyLabel;
    public final TextView fontSizeLabel;
    public final TextView textAlignLabel;

    /**
     * Arguments are positional, and many neighbours share a type (eight LinearLayouts and five
     * TextViews). Two swapped arguments of the same type still compile and bind the wrong view, so
     * call sites must follow the parameter order exactly.
     */
    public SettingsMenuBinding(FrameLayout root, LinearLayout colorProfileButton, LinearLayout fontButton,
            LinearLayout textSettingsButton, LinearLayout marginsToggle, ImageView backButton,
            ImageView plusButton, LinearLayout colorPanel, LinearLayout fontPanel,
            LinearLayout fontSizePanel, View overlay, ScrollView scrollView, View lineSpacingRow,
            LinearLayout textAlignPanel, TextView fontFamilyRow, TextView colorProfileLabel,
            TextView fontFamilyLabel, TextView fontSizeLabel, TextView textAlignLabel) {
        this.root = root;
        this.colorProfileButton = colorProfileButton;
        this.fontButton = fontButton;
        this.textSettingsButton = textSettingsButton;
        this.marginsToggle = marginsToggle;
        this.backButton = backButton;
        this.plusButton = plusButton;
        this.colorPanel = colorPanel;
        this.fontPanel = fontPanel;
        this.fontSizePanel = fontSizePanel;
        this.overlay = overlay;
        this.scrollView = scrollView;
        this.lineSpacingRow = lineSpacingRow;
        this.textAlignPanel = textAlignPanel;
        this.fontFamilyRow = fontFamilyRow;
        this.colorProfileLabel = colorProfileLabel;
        this.fontFamilyLabel = fontFamilyLabel;
        this.fontSizeLabel = fontSizeLabel;
        this.textAlignLabel = textAlignLabel;
    }
}
