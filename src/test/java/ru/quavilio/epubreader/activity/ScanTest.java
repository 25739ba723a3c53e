/*
 * Robolectric tests that drive MainActivity's file scan. Each test writes sample EPUBs into a
 * freshly mounted storage, stores scan settings in the app's shared preferences, launches the
 * activity and clicks views of the scan panel or the exclusion screen. Scans run as a coroutine
 * job held by the activity's scanner, so tests poll with waitFor, idling the main looper between
 * short sleeps, until the job has ended and every found book has a cover and metadata. Results are
 * checked through the library's book list, compared as sets of file names, and through the
 * preferences and labels the scan leaves behind.
 */
package ru.quavilio.epubreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.ListScreenBinding;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppSettings;
import binding.PanelBinding;
import kotlinx.coroutines.Job;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.TestBooks;
import ru.quavilio.epubreader.model.BookFile;

/** Scanning storage for books, and the scan settings and excluded-folders screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScanTest {
    /**
     * Root of the storage Host mounts for each test; downloads is its Download folder, where most
     * test books are written.
     */
    private File storage;
    private File downloads;

    @Before
    public void setUp() {
        storage = Host.mountStorage();
        downloads = new File(storage, "Download");
        Host.grantAllFilesAccess();
        // Onboarding off makes launch land on the library, and autorun off keeps a scan from
        // starting by itself, so the only scan a test sees is the one it starts; the autorun test
        // turns it back on.
        prefs().edit().putBoolean("PREF_SHOW_ONBOARDING", false).putBoolean("PREF_FILE_SCAN_AUTORUN", false).commit();
    }

    private static SharedPreferences prefs() {
        // The tests write their PREF_ keys here and the activity's behaviour follows them, so this
        // is the file the app reads its settings from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ru.quavilio.epubreader_preferences", Context.MODE_PRIVATE);
    }

    /** A small EPUB whose chapter names the file, so every book has its own SHA-1. */
    private static File book(File dir, String name) throws Exception {
        dir.mkdirs();
        return TestBooks.sample(new File(dir, name), "<p>" + name + "</p>");
    }

    private static File ownDownloads() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Epub Reader Downloads");
    }

    private static MainActivity launch() {
        // setup runs create, start and resume; open then drains the main looper so work posted
        // during startup has run before the test looks.
        return open(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static MainActivity open(ActivityController<MainActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static PanelBinding scanScreen(MainActivity activity) {
        activity.showScreen(MainActivity.Screen.FILE_SCAN);
        return (PanelBinding) activity.binding.eighth;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds plus idle time. Each pass
        // runs due main-looper tasks so results the scan posts back get applied. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Every book of the library has its cover and metadata. */
    private static boolean indexed(MainActivity activity) {
        // An empty library also returns true, so callers pair this with another condition when
        // books are expected.
        for (BookFile book : activity.booksViewModel.allBooks) {
            if (!book.isHasPreview() || book.isHasNotMeta()) {
                return false;
            }
        }
        return true;
    }

    /** Waits for the scan job and the covers and metadata of the books it found, then for its end refresh. */
    private static void scanEnds(MainActivity activity) throws InterruptedException {
        // The non-null check proves a scan was started; an ended job alone is not enough, since
        // covers and metadata can still be arriving for the books it found. idleFor then moves the
        // looper clock 100 ms so delayed posts in that window also run.
        waitFor(() -> activity.scanner.coroutineJob != null && !activity.scanner.coroutineJob.isActive() && indexed(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Set<String> names(List<BookFile> books) {
        Set<String> names = new HashSet<>();
        for (BookFile book : books) {
            // Only the file name is kept, so books compare by name whatever their folder, and the
            // set ignores order and collapses equal names.
            names.add(new File(book.getFirstPath()).getName());
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, 40 characters in all; %02x on a byte prints
        // its unsigned value, so byte -1 gives "ff" and byte 10 gives "0a". This must match the
        // hash the app stores in getSha1.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** The folder picker the activity started for requestCode, answered with folder. */
    private static void pickFolder(MainActivity activity, int requestCode, File folder) {
        // Takes the next activity started for a result, so this must run right after the click
        // that opens the picker.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The default of true makes a missing extra fail the check; false means the picker was
        // asked for a folder rather than a file.
        assertFalse(pick.intent.getBooleanExtra("arg_file_pick", true));
        // Answers as the picker would: RESULT_OK and the folder path under result_file_path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result_file_path", folder.getPath()));
    }

    /** The user taps the close icon of the list's first row. */
    private static void closeRow(Object list) {
        RecyclerView recycler = (RecyclerView) list;
        // A RecyclerView makes no view holders until it is measured and laid out; exactly 480 wide
        // and at most 800 high is enough for the first row, without which
        // findViewHolderForAdapterPosition(0) returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 480, recycler.getMeasuredHeight());
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_close).performClick();
    }

    @Test
    public void scanButtonFindsTheBooksWithSha1CoverAndMetadata() throws Exception {
        // Only a.epub, sub/b.epub and excluded2/f.epub are expected on the first scan: the hidden
        // folder and the dot file are skipped while hidden files are off, the excluded folder is
        // dropped, and notes.epub.txt holds no book and does not end in .epub.
        book(downloads, "a.epub");
        book(new File(downloads, "sub"), "b.epub");
        book(new File(downloads, ".hidden"), "c.epub");
        book(downloads, ".d.epub");
        book(new File(downloads, "excluded"), "e.epub");
        book(new File(downloads, "excluded2"), "f.epub");
        Files.write(new File(downloads, "notes.epub.txt").toPath(), "no book".getBytes(StandardCharsets.UTF_8));
        // Only the excluded folder is listed; excluded2 has that path as a prefix, yet f.epub is
        // still expected, so exclusion matches whole folders.
        prefs().edit().putString("PREF_FILE_SCAN_EXCLUDE_LIST", new File(downloads, "excluded").getPath()).commit();
        MainActivity activity = launch();
        PanelBinding scan = scanScreen(activity);

        // Every text the button takes is kept. The clock can move on while the test waits, so the
        // scan can end and turn the button back between two looks at it.
        List<String> shown = new ArrayList<>();
        ((TextView) scan.tenth).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        ((View) scan.tenth).performClick();
        // The stop label must appear at some point after the click, which shows the scan actually
        // ran; the watcher catches it even if the scan ends between two looks.
        waitFor(() -> shown.contains(activity.getString(R.string.button_stop_search)));
        scanEnds(activity);
        assertEquals(activity.getString(R.string.button_start_search), text(scan.tenth));
        assertEquals(set("a.epub", "b.epub", "f.epub"), names(activity.booksViewModel.allBooks));
        for (BookFile book : activity.booksViewModel.allBooks) {
            assertEquals(sha1(new File(book.getFirstPath())), book.getSha1());
            byte[] cover = Files.readAllBytes(new File(activity.getFilesDir(), "previews/" + book.getSha1()).toPath());
            // The first two bytes, read big-endian and unsigned, must be 0xffd8: bytes -1 and -40
            // mask to 0xff and 0xd8, and (0xff << 8) | 0xd8 = 0xffd8. The cover file lives under
            // previews/ named by the book's SHA-1.
            assertEquals(0xffd8, ((cover[0] & 0xff) << 8) | (cover[1] & 0xff));
            assertEquals("Test Book", book.getTitle());
            assertEquals("Ann Author", book.getAuthor());
        }
        // Both panel counters match the three books found; the exclusion screen and
        // PREF_FILE_SCAN_EXCLUDED_TOTAL both report 1.
        assertEquals("3", text(scan.seventeenth));
        assertEquals("3", text(scan.eighteenth));
        assertEquals(activity.getString(R.string.files_excluded, 1), text(((ListScreenBinding) activity.binding.ninth).q));
        assertEquals(1, prefs().getInt("PREF_FILE_SCAN_EXCLUDED_TOTAL", 0));

        // the hidden-files box turned on: the rescan finds the hidden ones too
        ((View) scan.fifteenth).performClick();
        // The hidden-files box stores PREF_FILE_SCAN_HIDDEN and starts a rescan, which adds
        // .hidden/c.epub and .d.epub to the earlier three.
        scanEnds(activity);
        assertTrue(prefs().getBoolean("PREF_FILE_SCAN_HIDDEN", false));
        assertEquals(set("a.epub", "b.epub", "c.epub", ".d.epub", "f.epub"), names(activity.booksViewModel.allBooks));
    }

    @Test
    public void booksFoundFromTheFindingBooksScreenAreShownBackInTheLibrary() throws Exception {
        MainActivity activity = launch();
        // Books are written after launch, so the library starts empty and only the scan started
        // below can fill it.
        book(downloads, "river_tales.epub");
        book(downloads, "night_garden.epub");
        LibraryTest.menu(activity, R.id.menu_settings);
        LibraryTest.click(activity, R.id.settings_file_scan_row);
        ((View) ((PanelBinding) activity.binding.eighth).tenth).performClick();
        // The settings menu, then its file-scan row, lead to the scan panel whose start view is
        // clicked.
        scanEnds(activity);
        // the user waits until the scan screen reads "Search stopped", then goes back twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The first back leaves the scan panel for settings and the second returns to the library.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        RecyclerView list = LibraryTest.list(activity, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows, one per found book, and the empty-library layout beside the list is hidden.
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void autoScanOnAnEmptyLibraryAlsoSearchesTheAppsOwnFolder() throws Exception {
        // With autorun on and an empty library, the scan starts at launch without a click while
        // the library screen stays shown.
        prefs().edit().putBoolean("PREF_FILE_SCAN_AUTORUN", true).commit();
        book(downloads, "a.epub");
        // ownDownloads is the app's Epub Reader Downloads folder under its files dir; a book there
        // must be found as well as Download/a.epub.
        book(ownDownloads(), "own.epub");
        MainActivity activity = launch();
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        scanEnds(activity);
        assertEquals(set("a.epub", "own.epub"), names(activity.booksViewModel.allBooks));
    }

    @Test
    public void optionBoxesSaveTheirSettingAndRescanTheirPlaces() throws Exception {
        book(ownDownloads(), "own.epub");
        book(downloads, "a.epub");
        book(new File(storage, "other"), "b.epub");
        MainActivity activity = launch();
        PanelBinding scan = scanScreen(activity);
        ((View) scan.tenth).performClick();
        scanEnds(activity);
        // With no scan settings stored, the first scan reaches other/b.epub as well as the app's
        // own folder.
        assertEquals(set("own.epub", "a.epub", "b.epub"), names(activity.booksViewModel.allBooks));

        // scan-all off leaves no place to look: a message, and the library stays as it was
        Job last = activity.scanner.coroutineJob;
        ((View) scan.eleventh).performClick();
        // Turning scan-all off stores false and, with no other place chosen, only shows a toast.
        assertFalse(prefs().getBoolean("PREF_FILE_SCAN_ALL", true));
        assertEquals(activity.getString(R.string.message_no_scan_location), ShadowToast.getTextOfLatestToast());
        // The same job object shows no new scan was started, and library list 0 still holds its
        // three books.
        assertSame(last, activity.scanner.coroutineJob);
        assertEquals(3, activity.booksViewModel.countOf(0));

        ((View) scan.third).performClick();
        // The downloads box stores PREF_FILE_SCAN_DOWNLOADS and rescans: Download/a.epub and the
        // app's own.epub remain, other/b.epub is gone from the library.
        scanEnds(activity);
        assertTrue(prefs().getBoolean("PREF_FILE_SCAN_DOWNLOADS", false));
        assertEquals(set("own.epub", "a.epub"), names(activity.booksViewModel.allBooks));
    }

    @Test
    public void foldersAreAddedThroughThePickerAndRemovedWithTheirCloseIcon() throws Exception {
        // Scan-all off and the folder filter on, so only folders chosen through the picker are
        // scanned.
        prefs().edit().putBoolean("PREF_FILE_SCAN_ALL", false).putBoolean("PREF_FILE_SCAN_FILTER", true).commit();
        File chosen = new File(storage, "chosen");
        book(chosen, "c.epub");
        book(new File(chosen, "skip"), "d.epub");
        book(downloads, "a.epub");
        MainActivity activity = launch();
        PanelBinding scan = scanScreen(activity);

        ((View) scan.ninth).performClick();
        // The picker answer must carry request code 102; the chosen folder is stored as the filter
        // list and scanned with its subfolders, so skip/d.epub comes in too.
        pickFolder(activity, 102, chosen);
        scanEnds(activity);
        assertEquals(chosen.getPath(), prefs().getString("PREF_FILE_SCAN_FILTER_LIST", ""));
        assertEquals(1, activity.folderAdapter.getItemCount());
        assertEquals(set("c.epub", "d.epub"), names(activity.booksViewModel.allBooks));

        ListScreenBinding exclude = (ListScreenBinding) activity.binding.ninth;
        scan.fourth.performClick();
        // scan.fourth leads to the exclusion screen, whose picker answer below must carry request
        // code 103.
        assertEquals(MainActivity.Screen.FILE_SCAN_EXCLUDE, activity.currentScreen);
        ((View) exclude.o).performClick();
        pickFolder(activity, 103, new File(chosen, "skip"));
        scanEnds(activity);
        // With chosen/skip excluded, the panel line and the exclusion screen both count 1, and
        // c.epub alone remains.
        assertEquals(activity.getString(R.string.file_scan_excluded_count, 1), text(scan.nineteenth));
        assertEquals(activity.getString(R.string.files_excluded, 1), text(exclude.q));
        assertEquals(set("c.epub"), names(activity.booksViewModel.allBooks));

        closeRow(exclude.p);
        scanEnds(activity);
        // Removing the only exclusion stores an empty string, not an absent key, since the null
        // default would otherwise show; the rescan brings d.epub back.
        assertEquals("", prefs().getString("PREF_FILE_SCAN_EXCLUDE_LIST", null));
        assertEquals(activity.getString(R.string.file_scan_excluded_count, 0), text(scan.nineteenth));
        assertEquals(set("c.epub", "d.epub"), names(activity.booksViewModel.allBooks));

        closeRow(scan.sixteenth);
        scanEnds(activity);
        // Removing the only chosen folder empties the filter list; with scan-all off and no folder
        // left, the library ends with no books.
        assertEquals(0, activity.folderAdapter.getItemCount());
        assertEquals("", prefs().getString("PREF_FILE_SCAN_FILTER_LIST", null));
        assertEquals(0, activity.booksViewModel.countOf(0));
    }

    @Test
    public void theScanButtonStopsARunningScan() throws Exception {
        book(downloads, "a.epub");
        MainActivity activity = launch();
        PanelBinding scan = scanScreen(activity);
        ((View) scan.tenth).performClick();
        // The job is read straight after the click and is already active, so the click starts the
        // scan job before returning.
        Job job = activity.scanner.coroutineJob;
        assertTrue(job.isActive());
        ((View) scan.tenth).performClick();
        // The second click cancels: the scanner drops its job reference and the label turns back
        // before the job has finished.
        assertNull(activity.scanner.coroutineJob);
        assertEquals(activity.getString(R.string.button_start_search), text(scan.tenth));
        // Waits for the cancelled coroutine to complete, then gives posted work 200 ms, so the
        // empty library is checked after anything the job could still post.
        waitFor(job::isCompleted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(job.isCancelled());
        assertEquals(0, activity.booksViewModel.countOf(0));
    }

    @Test
    public void listsAreLoadedWithoutGoneFilesCompletedAndSavedOnPause() throws Exception {
        File a = book(downloads, "a.epub");
        book(downloads, "b.epub");
        // Library list 0 gets a.epub, saved with only its SHA-1 and path, plus an entry for
        // gone.epub, which is never written; recent list 1 gets a.epub. b.epub exists on disk but
        // is in neither list.
        BookFile kept = new BookFile(sha1(a));
        kept.addDetail(a.getPath());
        BookFile gone = new BookFile("0");
        gone.addDetail(new File(downloads, "gone.epub").getPath());
        AppSettings.getInstance().saveBookFiles(0, new ArrayList<>(Arrays.asList(kept, gone)));
        AppSettings.getInstance().saveBookFiles(1, new ArrayList<>(Arrays.asList(kept)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = open(controller);

        // the gone entry is dropped; the book saved without cover and metadata gets both
        waitFor(() -> indexed(activity));
        assertEquals(set("a.epub"), names(activity.booksViewModel.allBooks));
        assertEquals("Test Book", activity.booksViewModel.allBooks.get(0).getTitle());

        // a full scan refills the library and leaves the recent list as it was
        PanelBinding scan = scanScreen(activity);
        ((View) scan.tenth).performClick();
        // A full scan refills the library; the recent list is left as it was.
        scanEnds(activity);
        assertEquals(set("a.epub", "b.epub"), names(activity.booksViewModel.allBooks));
        assertEquals(set("a.epub"), names(activity.booksViewModel.recentBooks));

        // Pausing writes both lists back through AppSettings: the library now holds both books
        // with their metadata, and the recent list still only a.epub.
        controller.pause();
        List<BookFile> saved = AppSettings.getInstance().getBookFiles(0);
        assertEquals(set("a.epub", "b.epub"), names(saved));
        for (BookFile book : saved) {
            assertEquals("Ann Author", book.getAuthor());
        }
        assertEquals(set("a.epub"), names(AppSettings.getInstance().getBookFiles(1)));
    }
}
