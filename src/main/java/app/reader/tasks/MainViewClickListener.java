/*
 * Routes clicks from onboarding, premium, viewer settings and book-detail views to MainActivity,
 * with the int given at construction choosing the switch branch. Most branches call one activity
 * method or open a feature dialog through dialogHost. The rest move the onboarding pager, toggle
 * the book-detail panel and description, or open storage-permission settings. Any index above 16
 * falls to the default, which applies the grid-mode checkbox.
 */
package app.reader.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import android.provider.Settings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.ads.SettingsBinding;
import com.google.android.gms.internal.ads.StringHelpers;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.resources.util.ComponentFactory;

import androidx.core.content.res.ResourcesCompat;

import app.binding.reader.BookDetailViews;

import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;

public final class MainViewClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int caseIndex;

    public MainViewClickListener(MainActivity mainActivity, int index) {
        this.caseIndex = index;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                this.activity.handleBack(false);
                return;
            case 1:
                // Each feature dialog pairs an image, a background, a title and a message; cases 5
                // and 6 pass the same four resources as MainClickHandler cases 0 and 1.
                this.activity.dialogHost.showOptionDialog(R.drawable.img_feature_no_ads, R.drawable.bg_feature_cool, R.string.feature_favorites_title, R.string.feature_favorites_message);
                return;
            case 2:
                this.activity.showScreen(8);
                return;
            case 3:
                this.activity.dialogHost.showOptionDialog(R.drawable.img_feature_year, R.drawable.bg_feature_warm, R.string.feature_no_ads_title, R.string.feature_no_ads_message);
                return;
            case 4:
                this.activity.dialogHost.showOptionDialog(R.drawable.img_feature_favorites, R.drawable.bg_feature_cool, R.string.feature_open_files_title, R.string.feature_open_files_message);
                return;
            case 5:
                this.activity.dialogHost.showOptionDialog(R.drawable.img_feature_open_files, R.drawable.bg_feature_warm, R.string.feature_week_title, R.string.feature_week_message);
                return;
            case 6:
                this.activity.dialogHost.showOptionDialog(R.drawable.img_feature_week, R.drawable.bg_feature_cool, R.string.feature_year_title, R.string.feature_year_message);
                return;
            case 7:
                this.activity.showSupportProject();
                return;
            // Cases 8 to 10 move the onboarding pager to pages 0, 1 and 2.
            case 8:
                ((ViewPager2) ((ComponentFactory) this.activity.binding.onboarding).senary).setCurrentItem(0);
                return;
            case 9:
                ((ViewPager2) ((ComponentFactory) this.activity.binding.onboarding).senary).setCurrentItem(1);
                return;
            case 10:
                ((ViewPager2) ((ComponentFactory) this.activity.binding.onboarding).senary).setCurrentItem(2);
                return;
            case 11:
                this.activity.finishOnboarding();
                return;
            // Opens the viewer-settings spinner's dropdown by simulating a click on it.
            case 12:
                ((AppCompatSpinner) ((SettingsBinding) this.activity.binding.viewerSettings).q).performClick();
                return;
            case 13:
                MainActivity mainActivity = this.activity;
                // Android 11 (API 30) and above go through requestAllFilesAccess.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mainActivity.requestAllFilesAccess();
                    return;
                }
                // Older versions open the app's system settings page instead
                Uri uri = Uri.parse("package:" + mainActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(uri);
                try {
                    // The settings screen is launched through settingsLauncher, so its return
                    // reaches that launcher's registered callback. A device with no matching
                    // settings activity gets a long toast instead of a crash.
                    mainActivity.settingsLauncher.launch(intent);
                    return;
                } catch (ActivityNotFoundException exception) {
                    StringHelpers.showToast(mainActivity, R.string.message_settings_not_found, Toast.LENGTH_LONG);
                    return;
                }
            case 14:
                // Case 14 toggles the detail panel. When it is visible, collapseDetail does the
                // hiding; otherwise the panel and three detail texts are shown, the placeholder is
                // removed and the toggle icon switches to ic_detail_expand.
                if (((BookDetailViews) this.activity.binding.readerTitle).detailsView.getVisibility() == View.VISIBLE) {
                    this.activity.collapseDetail();
                } else {
                    ((BookDetailViews) this.activity.binding.readerTitle).detailsView.setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).firstDetailText).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).secondDetailText).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).thirdDetailText).setVisibility(View.VISIBLE);
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).placeholderText).setVisibility(View.GONE);
                    ((AppCompatImageView) ((BookDetailViews) this.activity.binding.readerTitle).toggleIcon).setImageDrawable(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_detail_expand, this.activity.getTheme()));
                }
                return;
            case 15:
                // Toggles between a 2-line clamp and unlimited lines. Any max-lines value other
                // than 2, such as the Integer.MAX_VALUE set here, turns back into 2 on the next
                // click.
                if (((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).descriptionText).getMaxLines() == 2) {
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).descriptionText).setMaxLines(Integer.MAX_VALUE);
                    return;
                } else {
                    ((AppCompatTextView) ((BookDetailViews) this.activity.binding.readerTitle).descriptionText).setMaxLines(2);
                    return;
                }
            case 16:
                this.activity.openBook(this.activity.detailBook, 0, true);
                return;
            default:
                // Default runs for every index above 16; the grid-mode checkbox's current state
                // goes straight to setGridMode without flipping it.
                MainActivity gridActivity = this.activity;
                gridActivity.setGridMode(((MaterialCheckBox) ((SettingsBinding) gridActivity.binding.viewerSettings).k).isChecked());
                return;
        }
    }
}
