/*
 * Each test starts from a reset settings singleton, mounted storage with all-files access,
 * onboarding off and an empty log repository, then launches MainActivity through start with the
 * logger flag stored. One test checks that logged lines reach the panel, are copied to the
 * clipboard and are cleared; the other checks that a disabled logger hides the panel and shows no
 * lines.
 */
package app.debug.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.github.japskiddin.debuglogger.ui.DebugLogger;

import java.util.function.Predicate;

import logs.LogRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.billing.ipc.AppUtils;
import app.settings.AppSettings;
import ru.quavilio.epubreader.App;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.activity.MainActivity;

/** The debug logger panel of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {
    @Before
    public void returningUser() {
        AppSettings.instance = null;
        Host.mountStorage();
        Host.grantAllFilesAccess();
        AppSettings.getInstance().prefs.put("PREF_SHOW_ONBOARDING", false);
        // The repository is a singleton that outlives each test, so lines from earlier tests are
        // dropped here.
        LogRepository.getInstance().logs.clear();
    }

    @After
    public void loggerOffForTheNextStart() {
        // Without this the next test's getInstance would return settings tied to this test's
        // application.
        AppSettings.instance = null;
    }

    /** The app process starts with its stored settings (App.onCreate reads them), then the launcher starts it. */
    private static MainActivity start(boolean debugLogger) {
        AppSettings.getInstance().prefs.put("PREF_DEBUG_LOGGER", debugLogger);
        // The flag is written through the current instance, then the instance is dropped so
        // App.onCreate builds settings anew from what was stored.
        AppSettings.instance = null;
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search in child order; returns the first Button whose text equals text, or null.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            Button found = child instanceof ViewGroup ? button((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The panel's lines once the condition holds (its list is diffed off the main thread, then handed to it). */
    private static String shown(DebugLogger panel, Predicate<String> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms for up to 5 s, idling the main looper each time so the posted list
        // reaches the adapter; after a timeout the current text is returned anyway, so the
        // assertion shows what was there.
        while (!condition.test(String.join("\n", panel.adapter.getCurrentList())) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.join("\n", panel.adapter.getCurrentList());
    }

    @Test
    public void panelShowsTheAppsLogLinesCopiesThemAndClearsThem() throws Exception {
        DebugLogger panel = (DebugLogger) start(true).binding.third;
        assertEquals(View.VISIBLE, panel.getVisibility());
        AppUtils.logDebug("Widget", "first line");
        App.reporter.onIssue("Book", "second line");
        String lines = shown(panel, text -> text.contains("Book: second line"));
        // The leading space and trailing newline require the tag to follow a prefix and a later
        // line to follow this one.
        assertTrue(lines.contains(" Widget: first line\n"));

        button(panel, "Copy").performClick();
        ClipboardManager clipboard = panel.getContext().getSystemService(ClipboardManager.class);
        assertEquals(lines, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());

        button(panel, "Clear").performClick();
        // The repository empties at once, while the panel's list changes only after its
        // asynchronous diff, hence the wait.
        assertTrue(LogRepository.getInstance().logs.isEmpty());
        assertEquals("", shown(panel, String::isEmpty));
    }

    @Test
    public void withTheLoggerOffThePanelIsHiddenAndKeepsNothing() throws Exception {
        DebugLogger panel = (DebugLogger) start(false).binding.third;
        AppUtils.logDebug("Widget", "a line");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(panel.adapter.getCurrentList().isEmpty());
    }
}
