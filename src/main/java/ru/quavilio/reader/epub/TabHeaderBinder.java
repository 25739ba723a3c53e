/*
 * Supplies tab headers for the reader's contents, bookmarks and quotes tabs: for each position it
 * picks a title, inflates the tab item layout and sets it as the tab's custom view. The same
 * object also serves as the page and history panel listener, and PanelClickListener reads its
 * reader field to navigate.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import enums.EnumIndex;
import ru.quavilio.epubreader.R;

/** @noinspection SuspiciousNameCombination*/
public final class TabHeaderBinder implements TabLayoutMediator.TabConfigurationStrategy, PagesPanelListener, HistoryPanelListener {
    /**
     * The reader is both the inflation context for tab views and the navigation target for panel
     * listeners.
     */
    public final EpubReader reader;

    public TabHeaderBinder(EpubReader reader) {
        super();
        this.reader = reader;
    }

    /**
     * The tab index picks one of three tab kinds (contents, bookmarks, quotes), each with its own
     * label; any other value throws.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        EpubReader reader = this.reader;

        // i indexes the array from EnumIndex.values(3), so a position past its end throws before
        // the switch is reached.
        int[] arr = EnumIndex.values(3);
        int tabKind = arr[i];

        int title;
        switch (EnumIndex.ordinal(tabKind)) {
            case 0: {
                title= R.string.reader_tab_contents;
                break;
            }
            case 1: {
                title= R.string.reader_tab_bookmarks;
                break;
            }
            case 2: {
                title= R.string.reader_tab_quotes;
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }

        Context c = reader.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        // Inflated with no parent, so layout attributes on the item's root view are not applied.
        View view = inflater.inflate(R.layout.item_reader_tab, null, false);
        LinearLayout layout = (LinearLayout) view;

        AppCompatTextView t = (AppCompatTextView) com.google.android.gms.internal.play_billing.AppHelpers.findChildViewById(view, R.id.title);

        // A layout without the title view fails here, with the resource name in the message.
        if (t == null) {
            String name = view.getResources().getResourceName(R.id.title);
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(name));
        }

        t.setText(title);

        tab.setCustomView(layout);
    }
}
