/*
 * Page change callback for a ViewPager2. Kind 0 marks the one of three tab icons whose index
 * matches the selected page. Any other kind works only when the binding exists, the activity is
 * not finishing and currentScreen is 0. It then refreshes the title count, info panel and rating
 * card, and shows the search field and pull-to-refresh to match the page.
 */
package app.reader.tasks;

import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.home.HomePanelBinding;
import app.binding.main.SearchFieldBinding;
import androidx.viewpager2.widget.ViewPager2;
import ru.quavilio.epubreader.activity.MainActivity;

public final class TabChangeListener extends ViewPager2.OnPageChangeCallback {
    public final int kind;

    public final MainActivity activity;

    public TabChangeListener(MainActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            // There is no range check here, so a position outside 0 to 2 leaves all three icons
            // unselected.
            case 0:

                ((ImageView) ((HomePanelBinding) activity.binding.tabBarBinding).primary).setSelected(position == 0);
                ((ImageView) ((HomePanelBinding) activity.binding.tabBarBinding).secondary).setSelected(position == 1);
                ((ImageView) ((HomePanelBinding) activity.binding.tabBarBinding).tertiary).setSelected(position == 2);
                break;
            default:

                MainActivity main = activity;
                // Checking binding first keeps the later binding lookups from failing on null.
                if (main.binding == null || main.isFinishing() || main.currentScreen != 0) {
                    return;
                }

                main.updateTitleCount();

                ((SearchFieldBinding) main.binding.searchBinding).container.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // After this update any running refresh is stopped, and swipe refresh is enabled
                // only on page 0, so leaving page 0 never leaves a spinner running.
                main.updateInfoPanel();
                ((SwipeRefreshLayout) ((HomePanelBinding) main.binding.listBinding).quinary).setRefreshing(false);
                ((SwipeRefreshLayout) ((HomePanelBinding) main.binding.listBinding).quinary).setEnabled(position == 0);

                main.updateRatingCard();
                break;
        }
    }
}
