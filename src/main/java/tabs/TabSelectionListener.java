/*
 * Listens to library tab changes and, only while the activity is on its MAIN screen, shows that
 * screen again; unselecting and reselecting a tab do nothing.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;

import ru.quavilio.epubreader.activity.MainActivity;

/** The library tabs: a newly selected tab refreshes the library screen's toolbar, title and info panel. */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;
    public final int kind;

    public TabSelectionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // On any other screen a tab change leaves the display untouched.
        if (activity.currentScreen == MainActivity.Screen.MAIN) {
            activity.showScreen(MainActivity.Screen.MAIN);
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
