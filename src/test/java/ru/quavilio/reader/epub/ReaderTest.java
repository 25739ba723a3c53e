/*
 * Robolectric tests of the EpubReader screen: they start MainActivity, open a generated EPUB and
 * drive the reader by taps, key events, seek bar callbacks, menus and dialogs, then check pages,
 * panels, bookmarks, quotes, settings and stored preferences. setUp clears the singletons and
 * writes preferences before the activity is built, then writes a sample book with a long first
 * chapter and an extra contents entry. Loading and splitting finish asynchronously, so await
 * alternates idling the paused main looper with real sleeps until a condition holds. After each UI
 * action, settle moves the looper clock on 500 ms so posted and delayed work runs. Views are
 * reached through the reader's binding fields, cast to the types they hold.
 */
package ru.quavilio.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.settings.AppSettings;
import app.singleton.CommonUtils;
import com.google.android.gms.internal.ads.SettingsBinding;
import com.google.android.gms.internal.ads.FontSettingsBinding;
import databinding.ViewsBinding;
import holder.ActivityTaskData;
import ru.quavilio.epubreader.Host;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.TestBooks;
import ru.quavilio.epubreader.activity.MainActivity;
import ru.quavilio.epubreader.model.BookFile;
import ru.quavilio.page_splitter.epub.Book;

/** The reader view, reached from a book opened in the library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    /**
     * Each test writes its book and font files into a fresh folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once: a heading, a link to ch2.xhtml#sec2 and an image, then 40 paragraphs, so the
     * first chapter fills several pages.
     */
    static final String CHAPTER;

    static {
        StringBuilder body = new StringBuilder("<h1>Chapter One</h1><p>See <a href=\"ch2.xhtml#sec2\">the second part</a> later.</p><p><img src=\"../Images/cover.png\"/></p>");
        for (int i = 0; i < 40; i++) {
            body.append("<p>Paragraph ").append(i).append(" of the first chapter, long enough to fill a line or two.</p>");
        }
        CHAPTER = body.toString();
    }

    MainActivity activity;
    EpubReader reader;
    BookFile book;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instances keeps settings, fonts and positions cached by one test
        // from leaking into the next.
        AppSettings.instance = null;
        ReaderPreferences.instance = null;
        FontManager.instance = null;
        PageMovementMethod.instance = null;
        Host.mountStorage();
        Host.grantAllFilesAccess();
        // commit writes synchronously, so these values are in place before the activity starts: no
        // onboarding, no automatic file scan, and a launch count of 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("ru.quavilio.epubreader_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("PREF_SHOW_ONBOARDING", false).putBoolean("PREF_FILE_SCAN_AUTORUN", false).putInt("PREF_APP_LAUNCH_COUNTER", 1).commit();
        // setup() drives the activity through create, start and resume; idle then runs the work it
        // posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        reader = (EpubReader) activity.binding.fourth;
        // The extra nav point adds a third contents entry, Section Two, pointing at sec2 in the
        // second chapter.
        File file = TestBooks.sample(folder.newFile("book.epub"), CHAPTER,
                "<navPoint id=\"np3\" playOrder=\"3\"><navLabel><text>Section Two</text></navLabel><content src=\"Text/ch2.xhtml#sec2\"/></navPoint>");
        // The book is keyed by the sha1 of its path and given that path as a detail, as the
        // library would do.
        book = new BookFile(CommonUtils.sha1Of(file.getPath()));
        book.addDetail(file.getPath());
    }

    /**
     * Runs only the tasks already due on the paused main looper; settle also advances the clock so
     * delayed tasks run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Up to 500 rounds of idling and 20 ms sleeps, about ten seconds, give background work time to
     * finish; the final assert makes a condition that is never reached fail the test instead of
     * hanging it.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        settle();
        assertTrue(condition.getAsBoolean());
    }

    /** A book tapped in the library (BookClickListener -> AppComponents.onBookClick). */
    void open(boolean fromDetail) throws InterruptedException {
        // fromDetail sets the screen the reader returns to on back, as the closing test checks.
        activity.openBook(book, 0, fromDetail);
        awaitPages();
    }

    /**
     * The identity check on the first adapter item ensures the adapter shows pages from the latest
     * split, not pages left over from before a re-split.
     */
    void awaitPages() throws InterruptedException {
        // the pages shown are the ones of the last split
        await(() -> reader.bookReady && reader.bookLoadTask == null && reader.contentTask == null && reader.book.getPagesCount() > 0
                && reader.pageAdapter.getItemCount() > 0 && reader.pageAdapter.getCurrentList().get(0) == reader.book.getPage(0));
    }

    /**
     * The assert fails the test when no click listener handled the click.
     */
    void click(View view) {
        assertTrue(view.performClick());
        settle();
    }

    ViewsBinding panels() {
        return (ViewsBinding) reader.viewBindings.readerPanel;
    }

    ViewsBinding toolbar() {
        return (ViewsBinding) reader.viewBindings.toolbar;
    }

    int page() {
        return ((ViewPager2) panels().main).getCurrentItem();
    }

    int pageOf(String text) {
        for (int i = 0; i < reader.book.getPagesCount(); i++) {
            if (reader.book.getPage(i).content().toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0; the current page's text view
     * is the first child of its holder's FrameLayout root.
     */
    TextView pageView() {
        RecyclerView pages = (RecyclerView) ((ViewPager2) panels().main).getChildAt(0);
        PageViewHolder holder = (PageViewHolder) pages.findViewHolderForAdapterPosition(page());
        return (TextView) ((FrameLayout) holder.binding.root).getChildAt(0);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses the page on the given character for the given time. */
    void press(int offset, long millis) {
        TextView text = pageView();
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() + 2;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        touch(text, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(text, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /**
     * Touches at half the view height; tests use an x near the right edge to go forward, near the
     * left to go back, and the middle to show the panels.
     */
    void tap(float x) {
        TextView text = pageView();
        touch(text, MotionEvent.ACTION_DOWN, x, text.getHeight() / 2f);
        touch(text, MotionEvent.ACTION_UP, x, text.getHeight() / 2f);
        settle();
    }

    /**
     * Takes the latest popup the app opened and asserts it is still showing before its views are
     * used.
     */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Switches the tabs pager without animation and settles so the tab is bound. The tab's holder
     * sits at the adapter position equal to the tab index, and the row comes from its inner list.
     * Tab 0 is the contents, 1 the bookmarks and 2 the quotes.
     */
    RecyclerView.ViewHolder row(int tab, int position) {
        ViewPager2 tabs = (ViewPager2) ((ActivityTaskData) reader.viewBindings.tabsPanel).content;
        tabs.setCurrentItem(tab, false);
        settle();
        ResultsViewHolder holder = (ResultsViewHolder) ((RecyclerView) tabs.getChildAt(0)).findViewHolderForAdapterPosition(tab);
        return ((RecyclerView) holder.binding.recyclerView).findViewHolderForAdapterPosition(position);
    }

    /** The bookmarks (1) or quotes (2) list once its new items arrived. */
    void awaitRows(int tab, int count) throws InterruptedException {
        // Any tab other than 1 uses the quotes adapter.
        PanelAdapter adapter = tab == 1 ? reader.tabsPagerAdapter.bookmarksAdapter : reader.tabsPagerAdapter.entriesAdapter;
        await(() -> adapter.getItemCount() == count);
    }

    /** A settings change that re-splits the book: waits for the new pages. */
    void resplit(View button) throws InterruptedException {
        assertTrue(button.performClick());
        assertNotNull(reader.contentTask);
        awaitPages();
    }

    SettingsMenu openSettings() {
        click((View) toolbar().leading);
        SettingsMenu menu = (SettingsMenu) reader.viewBindings.settingsMenu;
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    static ReaderPreferences prefs() {
        return ReaderPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheBookAndSplitsItForTheView() throws Exception {
        open(false);
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        // Panel state 1 is the state the reader returns to when the contents or image panel
        // closes.
        assertEquals(1, reader.panelState);
        assertEquals("Test Book", ((TextView) toolbar().main).getText().toString());
        assertEquals("Ann Author", toolbar().subtitle.getText().toString());
        assertTrue(reader.pageAdapter.getItemCount() > 3);
        // the loading panel's last status was the page split
        assertEquals(activity.getString(R.string.reader_generating_pages), ((TextView) ((widget.PrefsWriter) reader.viewBindings.loadingPanel).child).getText().toString());
        // each page was split for the text area of the page view
        TextView text = pageView();
        assertTrue(text.getText().toString().startsWith("Chapter One"));
        // The laid-out text is no taller than the view's inner height, so the split pages fit the
        // page view without cutting text.
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
    }

    @Test
    public void aBadFileShowsTheErrorAndLeavesTheReader() throws Exception {
        File bad = folder.newFile("bad.epub");
        Files.write(bad.toPath(), "not a zip".getBytes());
        book = new BookFile(CommonUtils.sha1Of(bad.getPath()));
        book.addDetail(bad.getPath());
        // The file is not a zip, so the reader must fall back to the main screen with a toast and
        // never mark the book ready.
        activity.openBook(book, 0, false);
        await(() -> activity.currentScreen == MainActivity.Screen.MAIN);
        assertEquals(activity.getString(R.string.reader_file_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(reader.bookReady);
    }

    @Test
    public void turnsPagesByTapVolumeKeysAndSeekBar() throws Exception {
        open(false);
        int width = pageView().getWidth();
        // Five pixels from the right edge moves forward one page, volume down another, a left-edge
        // tap and volume up come back.
        tap(width - 5);
        assertEquals(1, page());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertEquals(2, page());
        tap(5);
        assertEquals(1, page());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        assertEquals(0, page());
        // a tap in the middle shows the panels; the seek bar's end is the last page
        tap(width / 2f);
        assertFalse(reader.uiHidden);
        PagesPanel pagesPanel = (PagesPanel) panels().trailing;
        assertEquals(View.VISIBLE, pagesPanel.getVisibility());
        SeekBar seekBar = (SeekBar) pagesPanel.binding.seekBar;
        int count = reader.pageAdapter.getItemCount();
        // Start and stop tracking are called around setProgress as a drag would call them, and the
        // move to the last page follows from that.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax());
        listener.onStopTrackingTouch(seekBar);
        settle();
        assertEquals(count - 1, page());
        // The shown number is 1-based, so on the last of count pages it reads count of count.
        assertEquals(activity.getString(R.string.page_n_of_m, count, count), ((TextView) pagesPanel.binding.pageNumberText).getText().toString());
    }

    @Test
    public void linksAndTheHistoryPanel() throws Exception {
        open(false);
        int target = pageOf("Second section text");
        String text = pageView().getText().toString();
        // Three characters into the link text, a 50 ms press counts as a tap on the link and jumps
        // to the second section.
        press(text.indexOf("the second part") + 3, 50);
        assertEquals(target, page());
        PageHistoryPanel history = (PageHistoryPanel) panels().leading;
        assertEquals(View.VISIBLE, history.getVisibility());
        TextView back = history.findViewById(R.id.reader_history_back);
        TextView forward = history.findViewById(R.id.reader_history_forward);
        // The back label carries the 1-based page of the jump's origin, page 0, so it reads 1.
        assertEquals(activity.getString(R.string.reader_history_back, 1), back.getText().toString());
        // back once: the jump can still be taken again
        click(back);
        assertEquals(0, page());
        assertEquals(View.VISIBLE, history.getVisibility());
        // After going back, the forward label shows the target page as 1-based, target + 1.
        assertEquals(activity.getString(R.string.reader_history_forward, target + 1), forward.getText().toString());
        click(forward);
        assertEquals(target, page());
        // a new jump drops the forward history
        click(back);
        // A new jump through the history entry point must empty the forward stack.
        EpubReader.navigateToHistoryPage(reader, 2);
        assertTrue(history.forwardStack.isEmpty());
    }

    @Test
    public void positionIsSavedPerBookAndRestored() throws Exception {
        open(false);
        for (int i = 0; i < 3; i++) {
            // Three moves forward reach index 3, the page whose position should be stored in
            // KEY_BOOK_OPENED_PAGES.
            reader.nextPage();
        }
        settle();
        Book.Page saved = reader.book.getPage(3);
        assertTrue(prefs().preferences.getString("KEY_BOOK_OPENED_PAGES", "").length() > 0);
        activity.handleBack(true);
        idle();
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        // Clearing the instance forces the position to be read back from stored preferences when
        // the book reopens.
        ReaderPreferences.instance = null;
        open(false);
        assertEquals(3, page());
        // a re-split with a larger font keeps the same text on screen
        SettingsMenu menu = openSettings();
        // Four font increases each re-split the book; the page shown afterwards must still contain
        // the saved page's start offset in the same file.
        for (int i = 0; i < 4; i++) {
            resplit(menu.findViewById(R.id.reader_font_size_plus));
        }
        Book.Page now = reader.book.getPage(page());
        assertEquals(saved.sourceFile(), now.sourceFile());
        // The check holds when the saved page's start lies inside the new page's range, bounds
        // included.
        assertTrue(now.startOffset() <= saved.startOffset() && saved.startOffset() <= now.endOffset());
    }

    @Test
    public void contentsTreeExpandCollapseAndJump() throws Exception {
        open(false);
        tap(pageView().getWidth() / 2f);
        assertEquals(View.VISIBLE, toolbar().container.getVisibility());
        View contents = (View) toolbar().overlay;
        assertEquals(View.VISIBLE, contents.getVisibility());
        // Panel state 4 is the contents panel; its row at position 1 is the Part Two entry, which
        // has children.
        click(contents);
        assertEquals(4, reader.panelState);
        TocViewHolder part = (TocViewHolder) row(0, 1);
        assertEquals("Part Two", ((TextView) part.binding.quinary).getText().toString());
        RecyclerView children = (RecyclerView) part.binding.tertiary;
        assertEquals(View.GONE, children.getVisibility());
        // Clicking secondary toggles the child list, and clicking quaternary jumps to the entry
        // and closes the panel.
        click((View) part.binding.secondary);
        assertEquals(View.VISIBLE, children.getVisibility());
        click((View) part.binding.secondary);
        assertEquals(View.GONE, children.getVisibility());
        click((View) part.binding.quaternary);
        assertEquals(1, reader.panelState);
        assertEquals(pageOf("Second section text"), page());
    }

    @Test
    public void bookmarks() throws Exception {
        open(false);
        reader.nextPage();
        settle();
        FrameLayout bookmarkButton = (FrameLayout) panels().frame;
        // A first click adds a bookmark to page 1 and shows the marker; a second click on the same
        // page opens the rename dialog.
        click(bookmarkButton);
        ImageView marker = (ImageView) panels().actionButton;
        assertEquals(View.VISIBLE, marker.getVisibility());
        awaitRows(1, 1);
        // on a page with a bookmark the button renames it
        click(bookmarkButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reader_bookmark_name_input)).setText("Mine");
        click(dialog.findViewById(R.id.reader_dialog_save));
        await(() -> "Mine".equals(((BookmarkItem) reader.tabsPagerAdapter.bookmarksAdapter.getCurrentList().get(0)).label));
        // Page 0 has no bookmark, so the marker hides there; clicking the row jumps back to page 1
        // and shows it again.
        reader.goToPage(0, false, true);
        settle();
        assertEquals(View.GONE, marker.getVisibility());
        click((View) toolbar().overlay);
        RecyclerView.ViewHolder row = row(1, 0);
        assertEquals("Mine", ((TextView) row.itemView.findViewById(R.id.reader_bookmark_title)).getText().toString());
        click(row.itemView);
        assertEquals(1, page());
        assertEquals(View.VISIBLE, marker.getVisibility());
        // delete from the row menu, then clear all from the tab menu
        click((View) toolbar().overlay);
        click(row(1, 0).itemView.findViewById(R.id.reader_bookmark_menu));
        click(popup().findViewById(R.id.deleteItemLayout));
        awaitRows(1, 0);
        // Two bookmarks, on pages 1 and 2, are added so that clear-all from the tab menu has more
        // than one to remove, and the stored record is left with no details.
        reader.showReadingMode();
        click(bookmarkButton);
        reader.goToPage(2, false, true);
        settle();
        click(bookmarkButton);
        awaitRows(1, 2);
        click((View) toolbar().overlay);
        row(1, 0);
        click((View) toolbar().frame);
        click(popup().findViewById(R.id.deleteBookLayout));
        awaitRows(1, 0);
        assertEquals(0, ((Bookmark) prefs().bookmarks.get(reader.book.getSha1())).getDetailsCount());
    }

    @Test
    public void quotes() throws Exception {
        open(false);
        TextView text = pageView();
        // Selects the 11 characters of "Paragraph 0" and runs the first item of the custom
        // selection menu, which adds it as a quote.
        int start = text.getText().toString().indexOf("Paragraph 0");
        Selection.setSelection((Spannable) text.getText(), start, start + 11);
        ActionMode mode = text.startActionMode(text.getCustomSelectionActionModeCallback());
        mode.getMenu().performIdentifierAction(Menu.FIRST, 0);
        settle();
        awaitRows(2, 1);
        Spannable page = (Spannable) pageView().getText();
        // The quote is highlighted on the page by one QuoteSpan over exactly the selected text.
        PageViewHolder.QuoteSpan[] marks = page.getSpans(0, page.length(), PageViewHolder.QuoteSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Paragraph 0", page.subSequence(page.getSpanStart(marks[0]), page.getSpanEnd(marks[0])).toString());
        // edit the note from the row menu
        click((View) toolbar().overlay);
        click(row(2, 0).itemView.findViewById(R.id.reader_quote_menu));
        click(popup().findViewById(R.id.editItemLayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reader_note_input)).setText("My note");
        click(dialog.findViewById(R.id.reader_dialog_save));
        await(() -> "My note".equals(((QuoteItem) reader.tabsPagerAdapter.entriesAdapter.getCurrentList().get(0)).text));
        assertEquals("My note", ((TextView) row(2, 0).itemView.findViewById(R.id.reader_quote_note)).getText().toString());
        // Clicking a quote row closes the panels and goes back to reading state 1.
        click(row(2, 0).itemView);
        assertEquals(1, reader.panelState);
        // delete from the row menu: the highlight goes too
        click((View) toolbar().overlay);
        click(row(2, 0).itemView.findViewById(R.id.reader_quote_menu));
        click(popup().findViewById(R.id.deleteItemLayout));
        awaitRows(2, 0);
        reader.showReadingMode();
        settle();
        page = (Spannable) pageView().getText();
        // Deleting the quote also removes its highlight from the redrawn page.
        assertEquals(0, page.getSpans(0, page.length(), PageViewHolder.QuoteSpan.class).length);
        // clear all
        EpubReader.addQuote(reader, 0, 7, "Chapter");
        settle();
        click((View) toolbar().overlay);
        row(2, 0);
        click((View) toolbar().frame);
        click(popup().findViewById(R.id.deleteBookLayout));
        awaitRows(2, 0);
    }

    @Test
    public void settingsMenuReSplitsThePages() throws Exception {
        open(false);
        int pages = reader.pageAdapter.getItemCount();
        SettingsMenu menu = openSettings();
        int size = prefs().fontSize;
        resplit(menu.findViewById(R.id.reader_font_size_plus));
        // One increase is stored right away as the start size plus one.
        assertEquals(size + 1, prefs().preferences.getInt("KEY_FONT_SIZE", 0));
        click(menu.findViewById(R.id.reader_settings_restore));
        // Restore does not undo size changes here: after six increases in all, the render size is
        // six above the start and the book has more pages.
        for (int i = 0; i < 5; i++) {
            resplit(menu.findViewById(R.id.reader_font_size_plus));
            click(menu.findViewById(R.id.reader_settings_restore));
        }
        assertTrue(reader.pageAdapter.getItemCount() > pages);
        assertEquals(size + 6, reader.renderSettings.fontSize);
    }

    @Test
    public void eachTextSettingIsStoredAndReSplits() throws Exception {
        open(false);
        SettingsMenu menu = openSettings();
        click(menu.findViewById(R.id.reader_text_settings_button));
        // Left alignment is stored as 1 in KEY_TEXT_ALIGN.
        resplit(popup().findViewById(R.id.reader_align_left_item));
        assertEquals(app.support.AlignmentMode.LEFT, reader.renderSettings.align);
        assertEquals(1, prefs().preferences.getInt("KEY_TEXT_ALIGN", 0));
        click(menu.findViewById(R.id.reader_settings_restore));
        click(menu.findViewById(R.id.reader_text_settings_button));
        resplit(popup().findViewById(R.id.reader_hyphenation_item));
        assertFalse(prefs().preferences.getBoolean("KEY_HYPHENATION", true));
        click(menu.findViewById(R.id.reader_settings_restore));
        click(menu.findViewById(R.id.reader_text_settings_button));
        click(popup().findViewById(R.id.reader_paragraph_item));
        resplit(popup().findViewById(R.id.reader_paragraph_toggle));
        assertFalse(reader.renderSettings.useParagraph);
        click(menu.findViewById(R.id.reader_settings_restore));
        // margins off: the pages get the larger text area, and a page of text still fits its view
        int textPerPage = reader.book.getPage(1).endOffset() - reader.book.getPage(1).startOffset();
        resplit(menu.findViewById(R.id.reader_margins_toggle));
        assertFalse(prefs().pageMargins);
        assertTrue(reader.book.getPage(1).endOffset() - reader.book.getPage(1).startOffset() > textPerPage);
        reader.nextPage();
        settle();
        TextView text = pageView();
        // The next page must still fit its view after margins are turned off.
        assertTrue(text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        click(menu.findViewById(R.id.reader_settings_restore));
        // font family: a bundled font, then the embedded book fonts toggle
        click(menu.findViewById(R.id.reader_font_button));
        ViewGroup fonts = popup().findViewById(R.id.reader_font_list);
        // Five fonts are listed before any import; picking the first stores its key and makes
        // Alice the current font.
        assertEquals(5, fonts.getChildCount());
        resplit(fonts.getChildAt(0));
        assertEquals("Alice", FontManager.getInstance(activity).currentFont.name());
        assertTrue(prefs().preferences.getString("KEY_CURRENT_BOOK_FONT", "").length() > 0);
        click(menu.findViewById(R.id.reader_settings_restore));
        click(menu.findViewById(R.id.reader_font_button));
        resplit(popup().findViewById(R.id.reader_embedded_fonts_item));
        assertFalse(prefs().embeddedBookFont);
        click(menu.findViewById(R.id.reader_settings_restore));
        // colour profile: no re-split, the pages are recoloured
        click(menu.findViewById(R.id.reader_color_profile_button));
        click(((ViewGroup) popup().findViewById(R.id.reader_color_profile_list)).getChildAt(0));
        // Changing the colour profile starts no content task; the pages are recoloured and profile
        // 0 is stored.
        assertNull(reader.contentTask);
        assertEquals(ColorTheme.values()[0], reader.theme);
        assertEquals(ColorTheme.values()[0].textColor, pageView().getCurrentTextColor());
        assertEquals(0, prefs().preferences.getInt("KEY_COLOR_PROFILE", -1));
    }

    @Test
    public void brightness() throws Exception {
        open(false);
        tap(pageView().getWidth() / 2f);
        BrightnessPanel panel = (BrightnessPanel) reader.viewBindings.brightnessPanel;
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar slider = (SeekBar) panel.binding.seekBar;
        // Progress 51 out of 255 gives a brightness of 0.2, and moving the slider turns automatic
        // brightness off.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 51, true);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(prefs().brightnessAuto);
        click((View) panel.binding.autoButton);
        // -1 is the window value meaning the system brightness is used; the second click turns
        // automatic mode off again.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        click((View) panel.binding.autoButton);
        // brightness by swipe on the page, with its indicator
        click((View) panel.binding.actionButton);
        View swipe = panels().overlay;
        assertEquals(View.VISIBLE, swipe.getVisibility());
        // Swiping up on the overlay from y 300 to 100 raises the brightness above 0.2, and the
        // indicator shows it as a whole percent.
        touch(swipe, MotionEvent.ACTION_DOWN, 10, 300);
        assertEquals(View.VISIBLE, panels().container.getVisibility());
        touch(swipe, MotionEvent.ACTION_MOVE, 10, 200);
        touch(swipe, MotionEvent.ACTION_MOVE, 10, 100);
        touch(swipe, MotionEvent.ACTION_UP, 10, 100);
        float brightness = prefs().brightness;
        assertTrue(brightness > 0.2f);
        assertEquals(String.valueOf((int) (brightness * 100)), panels().subtitle.getText().toString());
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The indicator hides once about a second passes after the swipe ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, panels().container.getVisibility());
        // back hides the panels, then closes the reader; the app setting "viewer brightness" off:
        // the next book keeps the system brightness and shows no brightness panel
        activity.handleBack(true);
        activity.handleBack(true);
        idle();
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        // Clicking this control on the app settings screen turns off viewerScreenBrightness, so
        // the next book keeps the system brightness and shows neither brightness control.
        click((View) ((SettingsBinding) activity.binding.eighteenth).g);
        assertFalse(AppSettings.getInstance().viewerScreenBrightness);
        open(false);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        tap(pageView().getWidth() / 2f);
        assertFalse(reader.uiHidden);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, swipe.getVisibility());
    }

    @Test
    public void imageViewerOnLongPress() throws Exception {
        open(false);
        // A 450 ms hold on the image's U+FFFC character opens the image panel, state 3.
        press(pageView().getText().toString().indexOf('\ufffc'), 450);
        assertEquals(3, reader.panelState);
        ImageView image = (ImageView) ((ActivityTaskData) reader.viewBindings.imagePanel).content;
        assertNotNull(image.getDrawable());
        click((View) ((ActivityTaskData) reader.viewBindings.imagePanel).control);
        assertEquals(1, reader.panelState);
        // Closing the panel leaves the drawable with no bitmap.
        assertNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void closingReturnsToWhereTheBookWasOpened() throws Exception {
        open(false);
        // Closing from the toolbar returns to the main screen and drops the reader's book.
        click((View) toolbar().actionButton);
        assertEquals(MainActivity.Screen.MAIN, activity.currentScreen);
        assertNull(reader.book);
        activity.booksViewModel.allBooks.add(book);
        open(true);
        // detailBook is cleared so the check below shows that back from a book opened on the
        // detail screen restores it.
        activity.detailBook = null;
        activity.handleBack(true);
        idle();
        assertEquals(MainActivity.Screen.BOOK_DETAIL, activity.currentScreen);
        assertEquals(book, activity.detailBook);
    }

    @Test
    public void importsAFontFromTheFontsScreen() throws Exception {
        open(false);
        SettingsMenu menu = openSettings();
        click(menu.findViewById(R.id.reader_font_button));
        click(popup().findViewById(R.id.reader_font_settings_item));
        assertEquals(MainActivity.Screen.FONT_SETTINGS, activity.currentScreen);
        click((View) ((FontSettingsBinding) activity.binding.tenth).n);
        // Request code 105 is the result the font picker returns to the activity.
        assertEquals(105, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        File font = folder.newFile("MyFont-Regular.ttf");
        try (InputStream in = activity.getAssets().open("fonts/Roboto-Regular.ttf")) {
            Files.copy(in, font.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        File bad = folder.newFile("Broken.ttf");
        // The empty Broken.ttf is rejected; a copy of the bundled Roboto under a new name is then
        // imported.
        shadowOf(activity).callOnActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("result_file_path", bad.getPath()));
        assertEquals(activity.getString(R.string.reader_font_not_imported), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).callOnActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("result_file_path", font.getPath()));
        assertEquals(activity.getString(R.string.reader_font_imported), ShadowToast.getTextOfLatestToast());
        activity.handleBack(true);
        idle();
        assertEquals(MainActivity.Screen.READER, activity.currentScreen);
        click((View) toolbar().leading);
        click(menu.findViewById(R.id.reader_font_button));
        ViewGroup fonts = popup().findViewById(R.id.reader_font_list);
        // The import adds a sixth font, listed at position 3 as MyFont.
        assertEquals(6, fonts.getChildCount());
        assertEquals("MyFont", ((TextView) ((ViewGroup) fonts.getChildAt(3)).getChildAt(0)).getText().toString());
    }
}
