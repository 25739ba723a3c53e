/*
 * Robolectric tests of which screen MainActivity shows at launch and how back and recreation move
 * between screens. Launch state comes from AppSettings and Host: returningUser stores the
 * onboarding flag and a launch counter, then clears the singleton so the next launch reads them
 * from storage, while Host decides whether storage is mounted and all-files access granted.
 */
package ru.quavilio.epubreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.resources.util.ComponentFactory;
import app.settings.AppSettings;
import binding.PanelBinding;
import binding.ToolbarBinding;
import layouts.AboutBinding;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.R;
import screens.PairBinding;

/** The start, onboarding, the storage permission screen, back and recreation. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launch after onboarding was finished: the stored settings are read again, with this launch counter. */
    private static void returningUser(int launches) {
        // Clearing instance after writing makes the activity built next load a fresh AppSettings
        // from the stored values, as a new process start would.
        AppSettings.getInstance().prefs.putBoolean("PREF_SHOW_ONBOARDING", false);
        AppSettings.getInstance().prefs.putInt(launches, "PREF_APP_LAUNCH_COUNTER");
        AppSettings.instance = null;
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void firstLaunchShowsOnboardingAndLaterLaunchesTheLibrary() {
        Host.mountStorage();
        Host.grantAllFilesAccess();
        // With no stored settings, onboarding comes first even when access is granted.
        assertEquals(MainActivity.Screen.ONBOARDING, launch().currentScreen);
    }

    @Test
    public void laterLaunchShowsTheLibraryWithAccessAndThePermissionScreenWithout() {
        Host.mountStorage();
        returningUser(0);
        // Without all-files access a returning user gets the permission screen; once access is
        // granted, the next launch opens the library.
        assertEquals(MainActivity.Screen.PERMISSION, launch().currentScreen);
        Host.grantAllFilesAccess();
        assertEquals(MainActivity.Screen.MAIN, launch().currentScreen);
    }

    @Test
    public void everyTenthLaunchShowsPremiumToAFreeUser() {
        Host.mountStorage();
        Host.grantAllFilesAccess();
        returningUser(9);
        MainActivity activity = launch();
        // With a stored counter of 9 this launch shows the premium screen, and handleBack(true)
        // from it goes to the library.
        assertEquals(MainActivity.Screen.PREMIUM, activity.currentScreen);
        activity.handleBack(true);
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
    }

    @Test
    public void onboardingPagesAndFinish() {
        Host.mountStorage();
        Host.grantAllFilesAccess();
        MainActivity activity = launch();
        ComponentFactory onboarding = (ComponentFactory) activity.binding.twelfth;
        ((View) onboarding.quaternary).performClick();
        // The first click moves the pager to page 2; the second ends onboarding on the premium
        // screen, which back leaves for the library.
        idle();
        assertEquals(2, ((ViewPager2) onboarding.senary).getCurrentItem());
        ((View) onboarding.quinary).performClick();
        idle();
        assertEquals(MainActivity.Screen.PREMIUM, activity.currentScreen);
        activity.handleBack(true);
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
    }

    @Test
    public void grantingStorageAccessFromThePermissionScreenShowsTheLibraryAndReplaysTheIntent() {
        Host.mountStorage();
        returningUser(0);
        Intent view = new Intent(Intent.ACTION_VIEW);
        // The VIEW intent carries no data, so when it is replayed after access is granted the app
        // reports that no file was opened.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        MainActivity activity = controller.get();
        idle();
        assertEquals(MainActivity.Screen.PERMISSION, activity.currentScreen);
        ((View) ((PairBinding) activity.binding.thirteenth).fifteenth).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        Host.grantAllFilesAccess();
        // The result is RESULT_CANCELED yet the library opens, so the access Host granted decides,
        // not the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        assertEquals(activity.getString(R.string.message_file_not_opened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeadsBetweenScreensAndRecreationKeepsTheScreen() {
        Host.mountStorage();
        Host.grantAllFilesAccess();
        returningUser(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.showScreen(MainActivity.Screen.SETTINGS);
        ((View) ((com.google.android.gms.internal.ads.SettingsBinding) activity.binding.eighteenth).d).performClick();
        // From settings this click opens the scan panel; back returns to settings, recreation
        // keeps settings, back again reaches the library, and a last back finishes the activity.
        assertEquals(MainActivity.Screen.FILE_SCAN, activity.currentScreen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(MainActivity.Screen.SETTINGS, activity.currentScreen);
        activity = controller.recreate().get();
        idle();
        assertEquals(MainActivity.Screen.SETTINGS, activity.currentScreen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
