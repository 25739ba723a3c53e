/*
 * Connects MainActivity to four callback types: tab setup for the library pager, pull-to-refresh,
 * activity results and lifecycle Observer list updates. One class serves many registrations, and
 * the int passed at construction picks the branch in onActivityResult and onChanged;
 * onConfigureTab and onRefresh ignore it. Results and list updates all flow back into the
 * activity's pager adapter, title count, scan counters and permission handling.
 */
package app.reader.tasks;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.gms.internal.play_billing.AppHelpers;

import databinding.ScanSettingsBinding;

import androidx.core.content.res.ResourcesCompat;

import java.util.List;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;

public final class MainCallbacks implements Observer, ActivityResultCallback,
        TabLayoutMediator.TabConfigurationStrategy, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Activity whose pager adapter, view model, bindings and scanner the callbacks read and
     * update.
     */
    public final MainActivity activity;
    /**
     * Selects the branch. In onActivityResult, 4 and 5 handle an ActivityResult, 6 a Boolean and
     * any other value a Uri. In onChanged, 0 and 1 map to pager tabs 0 and 1, and every other
     * value maps to tab 2.
     */
    public final int caseIndex;

    public MainCallbacks(MainActivity mainActivity, int index) {
        this.caseIndex = index;
        this.activity = mainActivity;
    }

    /**
     * Builds a custom view for each tab from item_tab. Position 0 gets tab_all, 1 gets tab_recent
     * and 2 gets tab_favorites, each with its matching icon; any other position keeps the layout's
     * own text and image.
     */
    @Override
    public final void onConfigureTab(TabLayout.Tab pagerItem, int position) {
        MainActivity mainActivity = this.activity;
        View inflate = LayoutInflater.from(mainActivity).inflate(R.layout.item_tab, null, false);
        // missingId is moved to each ID before that lookup, so if a child is absent the exception
        // below names exactly that view; tab_badge is only checked for presence.
        int missingId = R.id.tab_icon;
        ImageView imageView = (ImageView) AppHelpers.findChildViewById(inflate, R.id.tab_icon);
        if (imageView != null) {
            missingId = R.id.tab_badge;
            if (((ImageView) AppHelpers.findChildViewById(inflate, R.id.tab_badge)) != null) {
                missingId = R.id.tab_title;
                TextView textView = (TextView) AppHelpers.findChildViewById(inflate, R.id.tab_title);
                if (textView != null) {
                    LinearLayout linearLayout = (LinearLayout) inflate;
                    if (position != 0) {
                        if (position != 1) {
                            if (position == 2) {
                                textView.setText(R.string.tab_favorites);
                                imageView.setImageDrawable(ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.ic_tab_favorites, mainActivity.getTheme()));
                            }
                        } else {
                            textView.setText(R.string.tab_recent);
                            imageView.setImageDrawable(ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.ic_tab_recent, mainActivity.getTheme()));
                        }
                    } else {
                        textView.setText(R.string.tab_all);
                        imageView.setImageDrawable(ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.ic_tab_all, mainActivity.getTheme()));
                    }
                    // Setting the custom view also refreshes the tab's view.
                    pagerItem.setCustomView(linearLayout);
                    return;
                }
            }
        }
        // Reached only when a lookup returned null; for example, if item_tab lacks tab_title, the
        // message ends with that ID's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Pull to refresh (case 9): redraws the shelf and ends the refresh spinner.
     */
    @Override
    public final void onRefresh() {
        MainActivity mainActivity = this.activity;
        // Posts UiUpdateTask with index 0 to the main thread instead of running it inline;
        // MainClickHandler case 18 posts the same task type with index 1.
        mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 0));
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        switch (this.caseIndex) {
            // Cases 4 and 5 expect an ActivityResult and case 6 a permission Boolean, and all
            // three end in onPermissionResult. A launcher delivering another type would make the
            // cast throw ClassCastException.
            case 4:
                ActivityResult activityResult = (ActivityResult) obj;
                mainActivity.onPermissionResult();
                return;
            case 5:
                ActivityResult settingsResult = (ActivityResult) obj;
                mainActivity.onPermissionResult();
                return;
            case 6:
                Boolean granted = (Boolean) obj;
                mainActivity.onPermissionResult();
                return;
            default:
                // Any other index treats the result as a document Uri. A null Uri shows the long
                // not-opened toast. Otherwise the ContentResolver's MIME type, which can be null
                // for unknown content, is passed with the Uri to pickiT.open.
                Uri uri = (Uri) obj;
                if (uri == null) {
                    StringHelpers.showToast(mainActivity, R.string.message_file_not_opened, Toast.LENGTH_LONG);
                    return;
                } else {
                    String type = mainActivity.getContentResolver().getType(uri);
                    mainActivity.pickiT.open(mainActivity, uri, type);
                    return;
                }
        }
    }

    /**
     * Receives a new book list for one pager tab; a null list is ignored, so the tab keeps its
     * current items.
     */
    @Override
    public final void onChanged(Object obj) {
        MainActivity mainActivity = this.activity;
        List list = (List) obj;
        switch (this.caseIndex) {
            case 0:
                if (list == null) {
                    return;
                }
                // Tab 0 also refreshes the scan settings counters: countOf(0) from the view model
                // and the size of scanner.scannedFiles, which MainClickHandler case 18 empties
                // when it stops a scan.
                mainActivity.pagerAdapter.setItems(0, list);
                ((AppCompatTextView) ((ScanSettingsBinding) mainActivity.binding.scanSettings).countText).setText(String.valueOf(mainActivity.booksViewModel.countOf(0)));
                ((AppCompatTextView) ((ScanSettingsBinding) mainActivity.binding.scanSettings).totalText).setText(String.valueOf(mainActivity.scanner.scannedFiles.size()));
                // All three branches refresh the title count only while currentScreen is 0; on
                // other screens the count is left as it was.
                if (mainActivity.currentScreen == 0) {
                    mainActivity.updateTitleCount();
                    return;
                }
                return;
            case 1:
                if (list == null) {
                    return;
                }
                mainActivity.pagerAdapter.setItems(1, list);
                if (mainActivity.currentScreen == 0) {
                    mainActivity.updateTitleCount();
                    return;
                }
                return;
            // Every index other than 0 and 1, not just 2, lands here and fills tab 2.
            default:
                if (list == null) {
                    return;
                }
                mainActivity.pagerAdapter.setItems(2, list);
                if (mainActivity.currentScreen == 0) {
                    mainActivity.updateTitleCount();
                    return;
                }
                return;
        }
    }
}
