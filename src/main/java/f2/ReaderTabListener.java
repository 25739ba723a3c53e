package f2;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener of the reader's contents/bookmarks/quotes tabs. The tabs and their pager are kept in
 * step by TabLayoutMediator and the toolbar menu reads the current tab when it opens, so a tab
 * change needs no further action here.
 */
public final class ReaderTabListener implements TabLayout.OnTabSelectedListener {
    public final Object target;
    public final int kind;

    public ReaderTabListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
