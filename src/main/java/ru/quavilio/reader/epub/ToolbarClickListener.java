/*
 * One click listener serves the reader toolbar, with the type chosen at construction picking the
 * action. Type 0 leaves the image view for reading mode, and types 1 to 3 go back, open settings
 * or show the contents. Type 4 opens an options popup that depends on the selected panel tab. Any
 * higher type adds a bookmark. The tab popups wire their rows to PopupOptionClickListener, which
 * performs the chosen option.
 */
package ru.quavilio.reader.epub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.play_billing.AppHelpers;

import databinding.ViewsBinding;
import enums.EnumIndex;
import holder.ActivityTaskData;
import ru.quavilio.epubreader.R;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int type;

    public final EpubReader reader;

    public ToolbarClickListener(EpubReader reader, int type) {
        this.type = type;
        this.reader = reader;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        EpubReader epubReader = this.reader;
        switch (i) {
            case 0:
                epubReader.showReadingMode();
                ((ImageView) ((ActivityTaskData) epubReader.viewBindings.imagePanel).content).setImageBitmap(null);
                ((LinearLayout) ((ActivityTaskData) epubReader.viewBindings.imagePanel).root).clearFocus();
                return;
            case 1:
                epubReader.handleBackPress(false);
                return;
            case 2:
                SettingsMenu settingsMenu = (SettingsMenu) epubReader.viewBindings.settingsMenu;
                // The menu view is made visible before showMenu is called.
                settingsMenu.setVisibility(View.VISIBLE);
                settingsMenu.showMenu();
                return;
            case 3:
                epubReader.showTableOfContents();
                return;
            case 4:
                // The options popup opens only when panelState is 4. In any other state the click
                // is ignored.
                if (epubReader.panelState == 4) {
                    int currentItem = ((ViewPager2) ((ActivityTaskData) epubReader.viewBindings.tabsPanel).content).getCurrentItem();
                    // Index of the selected panel tab
                    int tab = EnumIndex.ordinal(EnumIndex.values(3)[currentItem]);
                    // Tab 0 offers expanding and collapsing the contents tree, and tabs 1 and 2
                    // offer one delete row. Other tabs show nothing.
                    if (tab == 0) {
                        View inflate = LayoutInflater.from(epubReader.getContext()).inflate(R.layout.popup_pages, null, false);
                        // missingId follows the lookup in progress, so the exception names the
                        // view that was missing. If addPageLayout is found but createBookLayout is
                        // not, the message names createBookLayout.
                        int missingId = R.id.addPageLayout;
                        LinearLayout linearLayout = (LinearLayout) AppHelpers.findChildViewById(inflate, R.id.addPageLayout);
                        if (linearLayout != null) {
                            missingId = R.id.createBookLayout;
                            LinearLayout linearLayout2 = (LinearLayout) AppHelpers.findChildViewById(inflate, R.id.createBookLayout);
                            if (linearLayout2 != null) {
                                // The popup is anchored at the toolbar frame and created only
                                // after both rows are found.
                                PopupWindow popup = AppHelpers.showPopup((ImageView) ((ViewsBinding) epubReader.viewBindings.toolbar).frame, (ScrollView) inflate, true);
                                // Type 1 expands and type 2 collapses the contents tree, matching
                                // PopupOptionClickListener.
                                linearLayout2.setOnClickListener(new PopupOptionClickListener(epubReader, popup, 1));
                                linearLayout.setOnClickListener(new PopupOptionClickListener(epubReader, popup, 2));
                                return;
                            }
                        }
                        // Reached when either row is absent from the inflated layout.
                        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
                    } else if (tab == 1 || tab == 2) {
                        View inflate2 = LayoutInflater.from(epubReader.getContext()).inflate(R.layout.popup_history, null, false);
                        LinearLayout linearLayout3 = (LinearLayout) AppHelpers.findChildViewById(inflate2, R.id.deleteBookLayout);
                        if (linearLayout3 == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(R.id.deleteBookLayout)));
                        }
                        PopupWindow popup2 = AppHelpers.showPopup((ImageView) ((ViewsBinding) epubReader.viewBindings.toolbar).frame, (ScrollView) inflate2, true);
                        // Type 0 clears bookmarks when tab 1 is selected, or quotes when tab 2 is
                        // selected.
                        linearLayout3.setOnClickListener(new PopupOptionClickListener(epubReader, popup2, 0));
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                // Any type above 4 adds a bookmark (or renames the page's one).
                EpubReader.addBookmark(epubReader);
                return;
        }
    }
}
