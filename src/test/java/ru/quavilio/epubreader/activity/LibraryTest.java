/*
 * Robolectric tests of MainActivity's library screen and the screens reached from it. Each test
 * stores book lists through AppSettings as an earlier session would have, writes real EPUB files
 * with TestBooks under a mounted storage folder, then builds the activity and drives it by clicks
 * on views, popups and dialogs. Work that the app finishes later is awaited by waitFor, which
 * idles the main looper and sleeps in turns until a condition holds. Before every test the user is
 * marked as returning and automatic file scans are off; after every test Host.endBookLoads runs.
 */
package ru.quavilio.epubreader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.settings.AppSettings;
import app.singleton.CommonUtils;
import fileutil.FileHelpers;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.TestBooks;
import ru.quavilio.epubreader.adapter.BookListAdapter;
import ru.quavilio.epubreader.adapter.BookViewHolder;
import ru.quavilio.epubreader.customviews.SearchPanel;
import ru.quavilio.epubreader.model.BookFile;
import ru.quavilio.epubreader.model.BookMetaData;
import ru.quavilio.reader.epub.EpubReader;
import views.BookCardBinding;

/** The library screen and what a user reaches from it: one test per job, then their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.MediaScanner.class)
public class LibraryTest {
    /**
     * The Download folder under the storage mounted in the setup; book(String, int) writes its
     * files here.
     */
    private File downloads;

    @Before
    public void returningUserWithStorage() {
        downloads = new File(Host.mountStorage(), "Download");
        Host.grantAllFilesAccess();
        // Turning off onboarding and the automatic scan lets launch() land straight on the
        // library, holding only the lists the test stored.
        prefs().edit().putBoolean("PREF_SHOW_ONBOARDING", false).putBoolean("PREF_FILE_SCAN_AUTORUN", false).commit();
    }

    @After
    public void bookLoadsEnd() throws InterruptedException {
        // Runs after every test, whether it passed or failed.
        Host.endBookLoads();
    }

    static SharedPreferences prefs() {
        // The app's default preferences file: tests read it to check what a screen saved, and
        // preset counters and flags in it before a launch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ru.quavilio.epubreader_preferences", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within 20 ms of Robolectric's paused clock,
        // enough for the work a click posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the main looper and the app's background executor work until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 20 ms looper time plus 10 ms real sleep, so about three seconds of
        // real time; the sleep gives other threads time, and the idle delivers what they post to
        // the main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** A book file in the given folder that the library knows, with its metadata and cover preview. */
    static BookFile book(File dir, String name, int paragraphs) throws Exception {
        // For 2 paragraphs and the name x.epub the body is "Paragraph 0 of x.epub." and "Paragraph
        // 1 of x.epub." in two p elements; more paragraphs make a larger file, which the size sort
        // below depends on.
        String body = "";
        for (int i = 0; i < paragraphs; i++) {
            body += "<p>Paragraph " + i + " of " + name + ".</p>";
        }
        File file = TestBooks.sample(new File(dir, name), body);
        // The book's id is the SHA-1 of its path, the value the detail screen later shows after
        // "SHA-1: ".
        BookFile book = new BookFile(CommonUtils.sha1Of(file.getPath()));
        // The title, author, language and description the detail screen shows; the card shows the
        // file name instead.
        book.addDetail(file.getPath(), Arrays.asList(new BookMetaData("title", "Title of " + name),
                new BookMetaData("author", "Ann Author"), new BookMetaData("language", "en"),
                new BookMetaData("description", "About " + name)));
        // Writing the PNG as the book's preview file gives the card and the detail screen a cover
        // to load.
        try (FileOutputStream out = new FileOutputStream(FileHelpers.getPreviewFile(book.getSha1()))) {
            out.write(TestBooks.PNG);
        }
        return book;
    }

    BookFile book(String name, int paragraphs) throws Exception {
        return book(downloads, name, paragraphs);
    }

    /** The stored list of the type (0 all, 1 recent, 2 favourites), as an earlier session left it. */
    static void library(int type, BookFile... books) {
        // Every test calls this before building the activity.
        AppSettings.getInstance().saveBookFiles(type, new ArrayList<>(Arrays.asList(books)));
    }

    static MainActivity launch() {
        // setup() takes the activity through create, start, resume and becoming visible; the idle
        // then runs what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Another app starts the activity with a VIEW intent (its context has a display, as on a device). */
    static MainActivity viewIntent(Intent view) {
        // The property is set only around this one build and cleared in finally, so activities
        // built by launch() keep the default contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            return Robolectric.buildActivity(MainActivity.class, view).setup().get();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
    }

    static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.main_tabs);
    }

    static void selectTab(MainActivity activity, int tab) {
        tabs(activity).getTabAt(tab).select();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list on the page of the given tab. */
    static RecyclerView list(MainActivity activity, int tab) {
        // ViewPager2's first child is its inner RecyclerView, whose holder at the tab's position
        // is that tab's page.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.main_pager)).getChildAt(0);
        return pages.findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.recycler_books);
    }

    static BookCardBinding card(MainActivity activity, int tab, int position) throws InterruptedException {
        // The list fills its cards later, so this waits until the card at the position is bound
        // before returning its binding.
        waitFor(() -> list(activity, tab).findViewHolderForAdapterPosition(position) != null);
        return (BookCardBinding) ((BookViewHolder) list(activity, tab).findViewHolderForAdapterPosition(position)).binding;
    }

    static List<String> names(BookListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Object book : adapter.getCurrentList()) {
            // Filenames come without the .epub extension, as the assertions show: "b-small" for
            // b-small.epub.
            names.add(((BookFile) book).getFilename());
        }
        return names;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void clickPopup(int id) {
        // The application's latest popup is the one the preceding click opened; its content view
        // holds the rows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    static void menu(MainActivity activity, int row) {
        // Opens the toolbar menu popup, then picks the row in it.
        click(activity, R.id.toolbar_menu);
        clickPopup(row);
    }

    static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check keeps a test from reading views of a dialog that an earlier step already
        // closed.
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    /** Opens the menu of a file row on the book detail and picks an entry. */
    static void fileMenu(MainActivity activity, int row, int entry) {
        ((ViewGroup) activity.findViewById(R.id.detail_files)).getChildAt(row).findViewById(R.id.book_file_open).performClick();
        idle();
        clickPopup(entry);
    }

    /** The app's file picker, started for the request code, answers with a path. */
    static void pickResult(MainActivity activity, int requestCode, String path) {
        // Takes the next activity started for a result and checks its request code: 101 when a
        // file is opened and 104 when a copy folder is picked, in these tests.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(FilePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Returns the path in the "result_file_path" extra with RESULT_OK, as the picker does,
        // then idles so the activity handles it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result_file_path", path));
        idle();
    }

    static String readerPath(MainActivity activity) {
        // The path held by the EpubReader view tells which file the reader opened.
        return ((EpubReader) activity.findViewById(R.id.epub_reader)).getFilepath();
    }

    @Test
    public void tabsSortLayoutAndRefreshOfTheLibrary() throws Exception {
        // 200, 40 and 1 paragraphs give a-big > c-mid > b-small in size, an order unlike the
        // stored order b, a, c.
        BookFile big = book("a-big.epub", 200);
        BookFile mid = book("c-mid.epub", 40);
        library(0, book("b-small.epub", 1), big, mid);
        library(1, mid);
        MainActivity activity = launch();
        // the recent tab is selected when it has books; favourites are a premium tab
        assertEquals(2, tabs(activity).getTabCount());
        assertEquals(1, tabs(activity).getSelectedTabPosition());
        // The title counts the books of the selected tab: 1 on recent, 3 on All.
        assertEquals("Library (1)", text(activity, R.id.toolbar_title));
        // The clear-list button shows on the recent tab only.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_clear_list).getVisibility());
        selectTab(activity, 0);
        assertEquals("Library (3)", text(activity, R.id.toolbar_title));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_clear_list).getVisibility());

        menu(activity, R.id.menu_sort);
        dialogView(R.id.sort_by_size).performClick();
        dialogView(R.id.sort_ok).performClick();
        // The size sort ascends: b-small, c-mid, a-big.
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("b-small", "c-mid", "a-big")));

        // a grid with the column count chosen in the settings, or a list
        menu(activity, R.id.menu_settings);
        ((Spinner) activity.findViewById(R.id.settings_columns_spinner)).setSelection(2);
        idle();
        // Back leaves the settings for the library, whose list is then laid out again; spinner
        // position 2 gives a grid of 3 columns.
        activity.handleBack(false);
        idle();
        assertEquals(3, ((GridLayoutManager) list(activity, 0).getLayoutManager()).getSpanCount());
        menu(activity, R.id.menu_settings);
        // Tapping the grid row turns the grid off: the list gets a plain layout manager and its
        // rows view type 1.
        click(activity, R.id.settings_grid_row);
        activity.handleBack(false);
        idle();
        assertFalse(list(activity, 0).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, ((BookViewHolder) list(activity, 0).findViewHolderForAdapterPosition(0)).viewType);

        // pull to refresh drops the books whose files are gone
        new File(big.getFirstPath()).delete();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.screen_main);
        // setRefreshing(true) stands for the pull; the listener, stored in a private field, is
        // called by reflection because SwipeRefreshLayout has no public way to fire it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The refresh checks the files on disk: a-big is gone, so two books stay, and the spinner
        // stops.
        waitFor(() -> activity.pagerAdapter.booksAdapter.getItemCount() == 2);
        assertFalse(refresh.isRefreshing());
        assertEquals("Library (2)", text(activity, R.id.toolbar_title));
    }

    @Test
    public void searchByFileNameAndTheSearchHistory() throws Exception {
        library(0, book("alpha.epub", 1), book("beta.epub", 1), book("alphabet.epub", 1));
        MainActivity activity = launch();
        // The search button opens the history screen first.
        click(activity, R.id.toolbar_search_button);
        assertEquals(MainActivity.Screen.SEARCH_HISTORY, activity.currentScreen);
        SearchPanel search = activity.findViewById(R.id.toolbar_search);
        EditText input = (EditText) search.binding.primary;
        // Typing alone filters the list and moves from the history to the main screen; "alpha"
        // matches alpha and alphabet, not beta.
        input.setText("alpha");
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("alpha", "alphabet")));
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        // Submitting the query stores it in the search history; typing did not.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("alpha"), AppSettings.getInstance().searchHistory);
        // closing the search shows every book again
        ((View) search.binding.secondary).performClick();
        waitFor(() -> activity.pagerAdapter.booksAdapter.getItemCount() == 3);
        assertEquals(View.GONE, search.getVisibility());

        // the history: pick an entry, then clear it
        click(activity, R.id.toolbar_search_button);
        RecyclerView history = activity.findViewById(R.id.search_history_list);
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        // Picking a history entry puts "alpha" back in the panel and filters to two books again.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.pagerAdapter.booksAdapter.getItemCount() == 2);
        assertEquals("alpha", search.getSearchText());
        click(activity, R.id.toolbar_search_button);
        // The history menu's clear entry empties the stored history, and the history list then
        // shows its empty view.
        click(activity, R.id.search_history_menu);
        clickPopup(R.id.menu_clear_history);
        assertTrue(AppSettings.getInstance().searchHistory.isEmpty());
        waitFor(() -> activity.findViewById(R.id.search_history_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookRowsShowCoverAndSizeAndOpenTheBook() throws Exception {
        BookFile book = book("row.epub", 1);
        library(0, book);
        MainActivity activity = launch();
        BookCardBinding row = card(activity, 0, 0);
        // The card title is the file name without extension, not the metadata title.
        assertEquals("row", row.titleText.getText().toString());
        // Size and cover load later, so the test waits for both before checking them.
        waitFor(() -> row.tvInfo.getText().length() > 0 && row.coverImage.getVisibility() == View.VISIBLE);
        // The info line is the file's length as FileHelpers.formatSize writes it.
        assertEquals(FileHelpers.formatSize(new File(book.getFirstPath()).length()), row.tvInfo.getText().toString());
        assertNotNull(row.coverImage.getDrawable());
        row.menuButton.performClick();
        idle();
        // The info entry opens a dialog that names the file.
        clickPopup(R.id.book_menu_info);
        assertEquals("row", ((TextView) dialogView(R.id.book_file_name)).getText().toString());
        dialogView(R.id.dialog_ok).performClick();

        // A tap on the card itself opens the reader on the book's first path and puts the book on
        // the recent list.
        row.root.performClick();
        idle();
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        assertEquals(book.getFirstPath(), readerPath(activity));
        assertEquals(Arrays.asList(book), activity.booksViewModel.recentBooks);
    }

    @Test
    public void bookDetailAndItsFileActions() throws Exception {
        Host.startProviders();
        BookFile book = book("detail.epub", 3);
        library(0, book);
        MainActivity activity = launch();
        // A tap on the cover placeholder opens the detail screen, where a tap on the card would
        // open the reader.
        card(activity, 0, 0).placeholderImage.performClick();
        idle();
        assertEquals(MainActivity.Screen.BOOK_DETAIL, activity.currentScreen);
        assertEquals("Title of detail.epub", text(activity, R.id.detail_title));
        assertEquals(book.getFirstPath(), text(activity, R.id.detail_first_path));
        assertEquals("SHA-1: " + book.getSha1(), text(activity, R.id.detail_sha1));
        assertEquals("Ann Author", text(activity, R.id.detail_author));
        assertEquals("About detail.epub", text(activity, R.id.detail_description));
        // The stored language code "en" is shown by its display name.
        assertEquals("English", text(activity, R.id.detail_language));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.detail_cover)).getDrawable() != null);
        ViewGroup files = activity.findViewById(R.id.detail_files);
        assertEquals(1, files.getChildCount());
        // The expand row toggles the file list: the first tap shows it, the second hides it.
        click(activity, R.id.detail_expand_row);
        assertEquals(View.VISIBLE, files.getVisibility());
        click(activity, R.id.detail_expand_row);
        assertEquals(View.GONE, files.getVisibility());

        // copy into a folder picked with the folder picker
        File folder = new File(downloads, "copies");
        folder.mkdirs();
        fileMenu(activity, 0, R.id.copy_file_path);
        // The copy becomes a second path of the same book, so the book counts two details and the
        // file list two rows.
        pickResult(activity, 104, folder.getPath());
        waitFor(() -> files.getChildCount() == 2);
        File copy = new File(folder, "detail.epub");
        assertTrue(copy.exists());
        assertEquals(2, activity.booksViewModel.allBooks.get(0).getDetailsCount());

        // The row entry with id search_text renames: "renamed" keeps the .epub extension, and the
        // book's path follows the file.
        fileMenu(activity, 1, R.id.search_text);
        ((EditText) dialogView(R.id.new_file_name_edit_text)).setText("renamed");
        dialogView(R.id.dialog_ok).performClick();
        idle();
        File renamed = new File(folder, "renamed.epub");
        assertTrue(renamed.exists() && !copy.exists());
        assertTrue(activity.booksViewModel.allBooks.get(0).findPath(renamed.getPath()));

        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND with a content uri, not a
        // file uri, as its stream.
        fileMenu(activity, 1, R.id.share_file);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // The entry with id copy_text leads to a delete confirmation; confirming removes the file
        // and its path, leaving the book with one.
        fileMenu(activity, 1, R.id.copy_text);
        dialogView(R.id.delete_dialog_confirm).performClick();
        waitFor(() -> activity.booksViewModel.allBooks.get(0).getDetailsCount() == 1);
        assertFalse(renamed.exists());
        assertEquals(1, files.getChildCount());
    }

    @Test
    public void favouritesAndClearingTheRecentList() throws Exception {
        BookFile first = book("first.epub", 1);
        BookFile second = book("second.epub", 1);
        BookFile third = book("third.epub", 1);
        library(0, first, second, third);
        library(1, first, second, third);
        MainActivity activity = launch();
        // Card 0 on the recent tab is first; the favourite entry toggles, adding the book with a
        // toast, then removing it on the second pick.
        card(activity, 1, 0).menuButton.performClick();
        idle();
        clickPopup(R.id.book_menu_favorite);
        assertEquals(Arrays.asList(first), activity.booksViewModel.favoriteBooks);
        assertEquals(activity.getString(R.string.book_added_favorite), ShadowToast.getTextOfLatestToast());
        card(activity, 1, 0).menuButton.performClick();
        idle();
        clickPopup(R.id.book_menu_favorite);
        assertTrue(activity.booksViewModel.favoriteBooks.isEmpty());

        // one book leaves the recent list from its menu, then the whole list from the toolbar
        card(activity, 1, 2).menuButton.performClick();
        idle();
        // Removing third from recent leaves two books there, as the title shows.
        clickPopup(R.id.book_menu_remove_recent);
        waitFor(() -> "Library (2)".equals(text(activity, R.id.toolbar_title)));
        click(activity, R.id.toolbar_clear_list);
        // Clearing the recent list empties it, while all three books stay in the library.
        dialogView(R.id.clear_list_confirm).performClick();
        idle();
        assertTrue(activity.booksViewModel.recentBooks.isEmpty());
        assertEquals("Library (0)", text(activity, R.id.toolbar_title));
        assertEquals(3, activity.booksViewModel.allBooks.size());
    }

    @Test
    public void openAFileFromTheMenuAndFromAnotherApp() throws Exception {
        Host.startProviders();
        library(0, book("known.epub", 1));
        MainActivity activity = launch();
        click(activity, R.id.toolbar_menu);
        // the document picker is a premium entry
        assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_open_document).getVisibility());
        // The picked book joins the library after the known one, at index 1, and opens in the
        // reader.
        clickPopup(R.id.menu_open_file);
        File picked = TestBooks.sample(new File(downloads, "picked.epub"), "<p>Picked.</p>");
        pickResult(activity, 101, picked.getPath());
        waitFor(() -> activity.currentScreen == MainActivity.Screen.READER);
        assertEquals(picked.getPath(), readerPath(activity));
        assertTrue(activity.booksViewModel.allBooks.get(1).findPath(picked.getPath()));

        // another app hands a book over by a content uri: it is copied into Downloads, then opened
        File shared = TestBooks.sample(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.epub"), "<p>Shared.</p>");
        // The content uri points at a file in the cache folder, outside Downloads.
        MainActivity viewer = viewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(shared), "application/epub+zip"));
        waitFor(() -> viewer.currentScreen == MainActivity.Screen.READER);
        File copied = new File(downloads, "shared.epub");
        // The copy in Downloads has the same bytes, and the reader opens the copy rather than the
        // uri.
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(copied.toPath()));
        assertEquals(copied.getPath(), readerPath(viewer));

        // a book that already lies in Downloads is opened there, by a file or a content uri, and keeps its bytes
        File river = TestBooks.sample(new File(downloads, "river_tales.epub"), "<p>River.</p>");
        byte[] bytes = Files.readAllBytes(river.toPath());
        // A file uri and a content uri of one file are both checked; neither may change the file
        // or leave a "river_tales.epub.part" file beside it.
        for (Uri uri : new Uri[] {Uri.fromFile(river), contentUri(river)}) {
            MainActivity reader = viewIntent(new Intent(Intent.ACTION_VIEW, uri));
            waitFor(() -> reader.currentScreen == MainActivity.Screen.READER);
            assertEquals(river.getPath(), readerPath(reader));
            assertArrayEquals(bytes, Files.readAllBytes(river.toPath()));
        }
        assertFalse(new File(downloads, "river_tales.epub.part").exists());
    }

    private static Uri contentUri(File file) {
        // getUriForFile throws IllegalArgumentException when no FileProvider with this authority
        // covers the file's folder.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "ru.quavilio.epubreader.provider", file);
    }

    @Test
    public void reopenTheLastBookAtLaunch() throws Exception {
        BookFile book = book("last.epub", 1);
        library(0, book);
        MainActivity activity = launch();
        menu(activity, R.id.menu_settings);
        // Turns reopening on; reading a book then makes the next launch start in the reader on it.
        click(activity, R.id.settings_reopen_row);
        activity.handleBack(false);
        idle();
        card(activity, 0, 0).root.performClick();
        idle();
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);

        // The first activity stays open; the new one reads the saved setting and last path when it
        // starts.
        MainActivity next = launch();
        assertEquals(MainActivity.Screen.READER, next.currentScreen);
        assertEquals(book.getFirstPath(), readerPath(next));
    }

    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        MainActivity activity = launch();
        menu(activity, R.id.menu_settings);
        assertEquals(MainActivity.Screen.SETTINGS, activity.currentScreen);
        // Each click flips one setting, which is stored under the preference key checked right
        // after.
        click(activity, R.id.settings_volume_row);
        assertFalse(AppSettings.getInstance().scrollVolume);
        assertFalse(prefs().getBoolean("PREF_SCROLL_VOLUME", true));
        click(activity, R.id.settings_reopen_check);
        assertTrue(prefs().getBoolean("PREF_SAVE_LAST_OPEN", false));
        click(activity, R.id.settings_brightness_row);
        assertFalse(prefs().getBoolean("PREF_VIEWER_SCREEN_BRIGHTNESS", true));
        click(activity, R.id.settings_covers_check);
        assertFalse(prefs().getBoolean("PREF_SHOW_PREVIEW", true));
        click(activity, R.id.settings_grid_check);
        assertFalse(prefs().getBoolean("PREF_LIST_GRID", true));
        // With the grid off the column count has no use, and its row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.settings_columns_row).getVisibility());
        // The file scan row opens its own screen, which back then leaves.
        click(activity, R.id.settings_file_scan_row);
        assertEquals(MainActivity.Screen.FILE_SCAN, activity.currentScreen);
        activity.handleBack(false);
        idle();
        // night mode applies at once: the activity is made again in the night theme, on the night window colour
        int day = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        click(activity, R.id.settings_night_check);
        assertTrue(prefs().getBoolean("NIGHT_MODE", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A fresh launch takes the night default mode, so its window shows the night value of
        // window_background.
        MainActivity night = launch();
        int nightColour = ((ColorDrawable) night.getWindow().getDecorView().getBackground()).getColor();
        assertNotEquals(day, nightColour);
        assertEquals(night.getColor(R.color.window_background), nightColour);
        // The default night mode is kept for the whole process, so it goes back to day for the
        // tests that follow.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        idle();
    }

    @Test
    public void aboutScreenLinksAndTheDeveloperDialog() throws Exception {
        MainActivity activity = launch();
        menu(activity, R.id.menu_about);
        assertEquals(MainActivity.Screen.ABOUT, activity.currentScreen);
        assertEquals("1.0.2 (3)", text(activity, R.id.about_version));
        click(activity, R.id.about_help);
        // With no app for the link the screen shows a toast rather than starting anything.
        assertEquals(activity.getString(R.string.message_no_browser), ShadowToast.getTextOfLatestToast());
        // with a browser installed the link opens in it
        Uri help = Uri.parse(activity.getString(R.string.help_web_url));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.name = "org.browser.Main";
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.browser";
        // Registering a browser for VIEW with the BROWSABLE category lets the link resolve, so the
        // second tap starts it with the help URL.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, help).addCategory(Intent.CATEGORY_BROWSABLE), browser);
        click(activity, R.id.about_help);
        assertEquals(help, shadowOf(activity).getNextStartedActivity().getData());

        // Five taps on the version open the developer dialog.
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.about_version);
        }
        assertFalse(((Checkable) dialogView(R.id.dev_log_switch)).isChecked());
        dialogView(R.id.dev_log_switch).performClick();
        assertTrue(prefs().getBoolean("PREF_DEBUG_LOGGER", false));
        // A nonzero launch count lets the reset be seen setting it to 0 and turning onboarding on
        // again.
        prefs().edit().putInt("PREF_APP_LAUNCH_COUNTER", 7).commit();
        dialogView(R.id.dev_reset).performClick();
        assertEquals(0, prefs().getInt("PREF_APP_LAUNCH_COUNTER", -1));
        assertTrue(prefs().getBoolean("PREF_SHOW_ONBOARDING", false));
    }

    @Test
    public void ratingCardAfterItsThresholds() throws Exception {
        BookFile[] books = new BookFile[6];
        for (int i = 0; i < books.length; i++) {
            books[i] = book("book" + i + ".epub", 1);
        }
        // With four books already counted, reading one more reaches the count the card waits for.
        prefs().edit().putInt("PREF_RATING_READ_COUNTER", 4).commit();
        library(0, books);
        // The controller is kept so the first activity can be destroyed before the relaunch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.main_rating_card).getVisibility());
        // the fifth book read passes the threshold; the card shows on All only
        openAndClose(activity, 0);
        controller.pause().stop().destroy();
        MainActivity next = launch();
        View card = next.findViewById(R.id.main_rating_card);
        // The book just read puts a book on the recent list, which is selected at launch and where
        // the card stays hidden.
        assertEquals(1, tabs(next).getSelectedTabPosition());
        assertEquals(View.GONE, card.getVisibility());
        selectTab(next, 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Rating 4 moves the card to its next step; 5 there opens the app's store page and turns
        // the card off for good.
        click(next, R.id.btn_rating_4);
        assertEquals(View.VISIBLE, next.findViewById(R.id.rating_step_1).getVisibility());
        click(next, R.id.btn_rating_5);
        assertEquals("https://play.google.com/store/apps/details?id=ru.quavilio.epubreader",
                shadowOf(next).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(prefs().getBoolean("PREF_SHOW_RATING_APP", true));
    }

    // The rules, branches and error paths the jobs rest on.

    private static void sortBy(MainActivity activity, int mode) {
        // Picks a sort mode in the sort dialog and confirms it.
        menu(activity, R.id.menu_sort);
        dialogView(mode).performClick();
        dialogView(R.id.sort_ok).performClick();
        idle();
    }

    private static void openAndClose(MainActivity activity, int position) throws InterruptedException {
        // Opens the book at the position on the All tab and closes the reader with back.
        card(activity, 0, position).root.performClick();
        idle();
        activity.handleBack(false);
        idle();
        // A short real pause, so one read and the next step lie apart in real time.
        Thread.sleep(5);
    }

    @Test
    public void sortModesKeepTheStoredOrderUntilOneIsPicked() throws Exception {
        BookFile beta = book("Beta.epub", 1);
        BookFile alpha = book("alpha.epub", 1);
        BookFile gamma = book("gamma.epub", 1);
        // alpha and gamma get fixed old modification times, 1,000,000 and 2,000,000 ms after the
        // epoch; Beta keeps the time it was written, the newest.
        new File(alpha.getFirstPath()).setLastModified(1_000_000L);
        new File(gamma.getFirstPath()).setLastModified(2_000_000L);
        library(0, beta, alpha, gamma);
        MainActivity activity = launch();
        // Until a mode is picked the stored order Beta, alpha, gamma is kept.
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("Beta", "alpha", "gamma")));
        sortBy(activity, R.id.sort_by_name);
        // The name sort ignores case: alpha, Beta, gamma.
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("alpha", "Beta", "gamma")));
        sortBy(activity, R.id.sort_by_date);
        // The date sort ascends: alpha, gamma, then Beta.
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("alpha", "gamma", "Beta")));
        // read gamma, then alpha: the least recently read come first
        openAndClose(activity, 1);
        openAndClose(activity, 0);
        sortBy(activity, R.id.sort_by_reading_time);
        // Beta, never read, comes before both books read.
        waitFor(() -> names(activity.pagerAdapter.booksAdapter).equals(Arrays.asList("Beta", "gamma", "alpha")));
        // the dialog shows the current mode, and cancel keeps it
        menu(activity, R.id.menu_sort);
        assertTrue(((RadioButton) dialogView(R.id.sort_by_reading_time)).isChecked());
        dialogView(R.id.sort_by_size).performClick();
        dialogView(R.id.sort_cancel).performClick();
        // Cancel leaves listSortType at 4, the value stored when reading time was picked.
        assertEquals(4, AppSettings.getInstance().listSortType);
    }

    @Test
    public void searchRanksMatchesAndStaysInTheCurrentTab() throws Exception {
        BookFile abe = book("abe.epub", 1);
        library(0, book("alphabet.epub", 1), book("Beta.epub", 1), abe, book("other.epub", 1));
        // abe is the only recent book, so launch selects the recent tab.
        library(1, abe);
        MainActivity activity = launch();
        click(activity, R.id.toolbar_search_button);
        SearchPanel search = activity.findViewById(R.id.toolbar_search);
        EditText input = (EditText) search.binding.primary;
        // on the recent tab only the recent list is searched
        input.setText("zzz");
        // On the recent tab a query without matches empties only the recent list and shows its
        // empty layout; All keeps its four books.
        waitFor(() -> activity.pagerAdapter.recentAdapter.getItemCount() == 0);
        View page = (View) list(activity, 1).getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(4, activity.pagerAdapter.booksAdapter.getItemCount());
        // "BE" matches abe whatever the case; it is then submitted to the history.
        input.setText("BE");
        waitFor(() -> activity.pagerAdapter.recentAdapter.getItemCount() == 1);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((View) search.binding.secondary).performClick();
        idle();

        // on All, matches nearer the start of the name come first, whatever the case
        selectTab(activity, 0);
        click(activity, R.id.toolbar_search_button);
        input.setText("be");
        // "be" matches Beta at index 0, abe at 1 and alphabet at 5 of the name, which sets their
        // order; other has no match.
        waitFor(() -> activity.pagerAdapter.booksAdapter.getItemCount() == 3);
        assertEquals(Arrays.asList("Beta", "abe", "alphabet"), names(activity.pagerAdapter.booksAdapter));
        // a query searched again moves to the top of the history, once
        input.setText("BE");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "be" was never submitted, and "BE", submitted twice, appears once.
        assertEquals(Arrays.asList("BE"), AppSettings.getInstance().searchHistory);
    }

    @Test
    public void fileActionsThatFail() throws Exception {
        Host.startProviders();
        BookFile book = book("detail.epub", 1);
        // taken.epub is a plain file: a copy target that is no folder, and the name the rename
        // below clashes with.
        File taken = TestBooks.sample(new File(downloads, "taken.epub"), "<p>Taken.</p>");
        library(0, book);
        MainActivity activity = launch();
        card(activity, 0, 0).placeholderImage.performClick();
        idle();
        ViewGroup files = activity.findViewById(R.id.detail_files);

        // a folder that can't be written: nothing is copied
        fileMenu(activity, 0, R.id.copy_file_path);
        // The copy target is a file, so the copy fails with a toast and no row is added.
        pickResult(activity, 104, taken.getPath());
        waitFor(() -> activity.getString(R.string.message_copy_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, files.getChildCount());

        // a name another file has: nothing is renamed
        fileMenu(activity, 0, R.id.search_text);
        ((EditText) dialogView(R.id.new_file_name_edit_text)).setText("taken");
        dialogView(R.id.dialog_ok).performClick();
        idle();
        // Renaming to "taken" would give taken.epub, which exists: an error toast, and the
        // original file stays.
        assertEquals(activity.getString(R.string.file_io_error), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(book.getFirstPath()).exists());

        // a file already gone: its entry goes, and with the book's last file the detail closes
        new File(book.getFirstPath()).delete();
        fileMenu(activity, 0, R.id.copy_text);
        dialogView(R.id.delete_dialog_confirm).performClick();
        // The entry of a missing file still goes; it was the book's only path, so the book leaves
        // the library and the detail gives way to the main screen.
        waitFor(() -> activity.currentScreen == MainActivity.Screen.MAIN);
        assertTrue(activity.booksViewModel.allBooks.isEmpty());
    }

    @Test
    public void aFileWhoseOnlyDotIsInAFolderNameIsCopiedUnderItsWholeName() throws Exception {
        File dotted = new File(downloads, "my.books");
        dotted.mkdirs();
        // The book file "story" has no extension while its folder's name has a dot; its copy must
        // be named "story", not cut at the folder's dot.
        library(0, book(dotted, "story", 1));
        MainActivity activity = launch();
        card(activity, 0, 0).placeholderImage.performClick();
        idle();
        File folder = new File(downloads, "copies");
        folder.mkdirs();
        fileMenu(activity, 0, R.id.copy_file_path);
        pickResult(activity, 104, folder.getPath());
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.detail_files)).getChildCount() == 2);
        assertTrue(new File(folder, "story").exists());
    }

    @Test
    public void filesThatCannotBeOpened() throws Exception {
        library(0, book("known.epub", 1));
        MainActivity activity = launch();
        menu(activity, R.id.menu_open_file);
        // A name without the .epub extension is refused with the not-epub toast, though no such
        // file exists either.
        pickResult(activity, 101, new File(downloads, "notes.txt").getPath());
        assertEquals(activity.getString(R.string.message_not_epub), ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.menu_open_file);
        // An .epub path with no file behind it gives the not-opened toast and stays on the main
        // screen.
        pickResult(activity, 101, new File(downloads, "gone.epub").getPath());
        assertEquals(activity.getString(R.string.message_file_not_opened), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);

        // Reset, so the assertion below sees the viewer's toast and not the earlier one with the
        // same text.
        ShadowToast.reset();
        // A VIEW intent without data has nothing to open.
        viewIntent(new Intent(Intent.ACTION_VIEW));
        idle();
        assertEquals(activity.getString(R.string.message_file_not_opened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookFromAnotherAppIsNotReopenedWithTheLastBook() throws Exception {
        // Reopening the last book is on from the start.
        prefs().edit().putBoolean("PREF_SAVE_LAST_OPEN", true).commit();
        library(0, book("last.epub", 1));
        MainActivity activity = launch();
        openAndClose(activity, 0);
        // the reader was closed: nothing is reopened
        assertEquals(MainActivity.Screen.MAIN, launch().currentScreen);
        // The book is open in the reader again, the last book saved when the viewer starts.
        card(activity, 0, 0).root.performClick();
        idle();

        File shared = TestBooks.sample(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.epub"), "<p>Shared.</p>");
        MainActivity viewer = viewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)));
        // Right after setup the reader doesn't hold last.epub, so the shared book is not preceded
        // by a reopen of the last one.
        assertNotEquals(new File(downloads, "last.epub").getPath(), readerPath(viewer));
        waitFor(() -> viewer.currentScreen == MainActivity.Screen.READER);
        assertEquals(shared.getPath(), readerPath(viewer));
        // closing it relaunches the library, which opens no book either
        viewer.handleBack(false);
        // Back from a book another app handed over starts the library with the REFRESH_ACTIVITY
        // action and finishes this activity.
        Intent refresh = shadowOf(viewer).getNextStartedActivity();
        assertEquals("ru.quavilio.epubreader.REFRESH_ACTIVITY", refresh.getAction());
        assertTrue(viewer.isFinishing());
        // The activity built from that intent stays on the main screen although a last book is
        // saved.
        MainActivity library = Robolectric.buildActivity(MainActivity.class, refresh).setup().get();
        idle();
        assertEquals(MainActivity.Screen.MAIN, library.currentScreen);
    }

    @Test
    public void closingTheReaderLeadsBackToTheDetailItWasOpenedFrom() throws Exception {
        BookFile book = book("detail.epub", 1);
        library(0, book);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        selectTab(activity, 0);
        card(activity, 0, 0).placeholderImage.performClick();
        idle();
        ((ViewGroup) activity.findViewById(R.id.detail_files)).getChildAt(0).performClick();
        idle();
        // The tap on the detail's file row opened the reader on that file.
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        // the activity is made again (a turn of the device) while the book is read
        MainActivity recreated = controller.recreate().get();
        idle();
        recreated.handleBack(false);
        idle();
        assertEquals(MainActivity.Screen.BOOK_DETAIL, recreated.currentScreen);
        assertEquals("SHA-1: " + book.getSha1(), text(recreated, R.id.detail_sha1));
    }

    @Test
    public void coversAndVolumeKeysFollowTheSettings() throws Exception {
        library(0, book("cover.epub", 1));
        MainActivity activity = launch();
        selectTab(activity, 0);
        BookCardBinding row = card(activity, 0, 0);
        waitFor(() -> row.coverImage.getVisibility() == View.VISIBLE);
        menu(activity, R.id.menu_settings);
        // Turning covers off shows the placeholder and hides the cover image as INVISIBLE, not
        // GONE.
        click(activity, R.id.settings_covers_row);
        activity.handleBack(false);
        idle();
        BookCardBinding shown = card(activity, 0, 0);
        assertEquals(View.VISIBLE, shown.placeholderImage.getVisibility());
        assertEquals(View.INVISIBLE, shown.coverImage.getVisibility());

        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // While volume keys scroll, the activity consumes volume down; once the volume row turns
        // that off, the key is passed on.
        assertTrue(activity.dispatchKeyEvent(volumeDown));
        click(activity, R.id.settings_volume_row);
        assertFalse(activity.dispatchKeyEvent(volumeDown));
    }
}
