/*
 * Robolectric tests that write small EPUB books into a temporary folder with TestBooks, open them
 * with EpubParser, split them with EpubPageSplitter and check the metadata, page text, notes,
 * table of contents and parse errors. The helpers build a settings Bundle, run the splitter into a
 * Book and find pages by their text. Each test opens its book through the parser before splitting,
 * because the splitter reads the opened book from a field set in split. The last three tests call
 * the layout config builder and AppUtils.parseHtml directly, with no book, to check images without
 * a source, colour names and alignment.
 */
package ru.quavilio.page_splitter.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.billing.ipc.AppUtils;
import app.resources.util.ComponentFactory;
import app.resources.util.EpubParser;
import app.resources.util.PackageDocument;
import app.support.TextLayoutHelper;
import errors.EpubParseException;
import ru.quavilio.epubreader.TestBooks;
import spans.LinkSpan;

/** Opening an EPUB 2 book and splitting it into pages, as the reader does. */
@RunWith(RobolectricTestRunner.class)
public class EpubBookTest {
    /**
     * Each test gets fresh files, deleted after it, so a book written by one test is never read by
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The OPF path and extra arguments let the parse-error test build archives whose package
     * document is missing or lacks a toc.
     */
    File book(String opfPath, String... extra) throws Exception {
        return TestBooks.write(folder.newFile(), opfPath, extra);
    }

    File sampleBook(String chapterOne) throws Exception {
        return TestBooks.sample(folder.newFile(), chapterOne);
    }

    /**
     * Font size and indent stay fixed, so tests differ only in page width and height.
     */
    static Bundle settings(int width, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_FONT_SIZE", 16);
        bundle.putFloat("BUNDLE_HORIZONTAL_PARAGRAPH_INDENT", 50);
        bundle.putInt("BUNDLE_PAGE_WIDTH", width);
        bundle.putInt("BUNDLE_PAGE_HEIGHT", height);
        return bundle;
    }

    /**
     * The splitter takes the opened book through its epubFile field, not as an argument, so the
     * field must be set before splitPages runs.
     */
    static Book split(ComponentFactory epub, Bundle bundle) throws Exception {
        EpubPageSplitter splitter = new EpubPageSplitter();
        splitter.epubFile = epub;
        Book book = new Book("sha1", (String) epub.primary);
        book.fillContent(splitter.splitPages(RuntimeEnvironment.getApplication().getResources(), Typeface.DEFAULT, bundle));
        return book;
    }

    /**
     * Pages are searched in order and the first match wins; a missing text throws instead of
     * returning null, so the failure message names the text.
     */
    static Book.Page pageWith(Book book, String text) {
        for (Book.Page page : book.getPages()) {
            if (page.content().toString().contains(text)) {
                return page;
            }
        }
        throw new AssertionError("no page with " + text);
    }

    @Test
    public void opensBookAndSplitsItIntoPages() throws Exception {
        // One paragraph holds a note link to notes.xhtml#n1, and the next paragraph holds an
        // image, so a single page should carry a link span, the image character and the printed
        // note.
        File file = sampleBook("<h1>Chapter One</h1><p>First paragraph with a note<a id=\"r1\" href=\"notes.xhtml#n1\">1</a>.</p><p><img src=\"../Images/cover.png\"/></p>");
        ComponentFactory epub = new EpubParser(0).openBook(2, "name", file.getPath());

        PackageDocument opf = (PackageDocument) epub.quaternary;
        assertEquals("Test Book", opf.metadata.title);
        assertEquals("Ann Author", opf.metadata.author);
        assertEquals(3, opf.spine.itemRefs.size());
        assertArrayEquals(TestBooks.PNG, epub.readCoverImageBytes());

        Book book = split(epub, settings(480, 800));
        Book.Page first = pageWith(book, "First paragraph with a note");
        assertEquals("OEBPS/Text/ch1.xhtml", first.sourceFile());
        assertTrue(first.startOffset() >= 0 && first.endOffset() > first.startOffset());
        Spannable text = first.content();
        assertEquals(1, text.getSpans(0, text.length(), LinkSpan.class).length);
        // U+FFFC is the object replacement character that stands in the text for the image.
        assertTrue(text.toString().contains("\ufffc"));
        // the note linked from the page is printed under it
        assertTrue(text.toString().contains("1. The note text."));
        assertEquals("n1", first.annotations()[0].id());

        List<Book.TocItem> toc = book.getToc();
        assertEquals(2, toc.size());
        assertEquals("Chapter One", toc.get(0).label());
        // The first contents entry must point at the page that holds the first chapter's text.
        assertEquals(first.index(), toc.get(0).pageIndex());
        assertEquals(pageWith(book, "Second section text").index(), toc.get(1).pageIndex());
        // the split book can be written as the Serializable it is
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(book);
    }

    /**
     * The timeout fails the test if splitting 30 paragraphs into pages only 130 high takes longer
     * than a minute.
     */
    @Test(timeout = 60000)
    public void smallPagesBreakTheTextInOrderAndKeepTheNotes() throws Exception {
        StringBuilder html = new StringBuilder();
        // Every paragraph links the same note n1, so the note should appear on each page that has
        // a link.
        for (int i = 0; i < 30; i++) {
            html.append("<p>Line ").append(i).append(" of the first chapter<a href=\"notes.xhtml#n1\">*</a>.</p>");
        }
        ComponentFactory epub = new EpubParser(0).openBook(2, "name", sampleBook(html.toString()).getPath());
        Book book = split(epub, settings(480, 130));
        assertTrue(book.getPagesCount() > 10);
        int last = -1;
        for (int i = 0; i < 30; i++) {
            int page = pageWith(book, "Line " + i + " of").index();
            assertTrue(page >= last);
            last = page;
        }
        // the footer no longer fits a page this small, yet every page with the link still gets its note
        for (Book.Page page : book.getPages()) {
            Spannable text = page.content();
            // Both directions are checked: a page has a link span exactly when it contains the
            // note text.
            assertEquals(text.getSpans(0, text.length(), LinkSpan.class).length > 0, text.toString().contains("The note text"));
        }
    }

    @Test
    public void aNoteWithTwoLinksIsPrintedOnceInTheNotesChapter() throws Exception {
        // The third argument is the notes file, whose note n1 links on to ch2 and back to r1, so
        // the note is reached by two links.
        File file = TestBooks.sample(folder.newFile(), "<p>Text<a id=\"r1\" href=\"notes.xhtml#n1\">1</a>.</p>", "",
                "<h1>1</h1><div id=\"n1\"><p>The note text, see <a href=\"ch2.xhtml#sec2\">part two</a>.</p><a href=\"ch1.xhtml#r1\">back</a></div>");
        Book book = split(new EpubParser(0).openBook(2, "name", file.getPath()), settings(480, 800));
        String notes = "";
        for (Book.Page page : book.getPages()) {
            if (page.sourceFile().endsWith("notes.xhtml")) {
                notes += page.content();
            }
        }
        // One occurrence of the text in the middle of the notes gives two parts; a second copy
        // would give three.
        assertEquals(2, notes.split("The note text").length);
    }

    @Test
    public void badFilesEndInTheParseError() throws Exception {
        // A file that is not a zip archive, a book without its OPF, and an OPF with no toc.ncx
        // each fail with their own message prefix.
        File notZip = folder.newFile("bad.epub");
        java.nio.file.Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertOpenFails(notZip, "Error initializing ZipFile");
        assertOpenFails(book("OEBPS/missing.opf"), ".opf file not found");
        assertOpenFails(book("OEBPS/content.opf", "OEBPS/content.opf", "<package><metadata/><manifest/><spine/></package>"), "toc.ncx not found.");
    }

    /**
     * fail() throws AssertionError, which is not an EpubParseException, so it escapes the catch
     * and fails the test when openBook succeeds.
     */
    static void assertOpenFails(File file, String message) {
        try {
            new EpubParser(0).openBook(2, "name", file.getPath());
            fail();
        } catch (EpubParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void imageWithoutSourceGetsThePlaceholder() throws Exception {
        app.support.StaticLayoutParams config = EpubPageSplitter.buildLayoutConfig(
                RuntimeEnvironment.getApplication().getResources(), Typeface.DEFAULT, settings(300, 400));
        // An img with only alt text still becomes one U+FFFC between a and b; trim drops the
        // whitespace around the paragraph.
        CharSequence text = AppUtils.parseHtml(config, "<p>a<img alt=\"x\"/>b</p>", new options.ImageSizer(config.width));
        assertEquals("a\ufffcb", text.toString().trim());
    }

    @Test
    public void colourNamesAreTheHtmlOnes() throws Exception {
        app.support.StaticLayoutParams config = EpubPageSplitter.buildLayoutConfig(
                RuntimeEnvironment.getApplication().getResources(), Typeface.DEFAULT, settings(300, 400));
        Spannable text = AppUtils.parseHtml(config, "<p><font color=\"green\">a</font><span style=\"color: Gray\">b</span></p>",
                new options.ImageSizer(config.width));
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // 0xff008000 is opaque HTML green and 0xff808080 opaque HTML gray; "Gray" shows names
        // match without regard to case.
        assertEquals(0xff008000, spans[0].getForegroundColor());
        assertEquals(0xff808080, spans[1].getForegroundColor());
    }

    @Test
    public void pagesAreLaidOutWithTheChosenAlignment() throws Exception {
        Bundle bundle = settings(300, 400);
        // Alignment value 3 is expected to give a centred layout.
        bundle.putInt("BUNDLE_ALIGN", 3);
        app.support.StaticLayoutParams config = EpubPageSplitter.buildLayoutConfig(
                RuntimeEnvironment.getApplication().getResources(), Typeface.DEFAULT, bundle);
        assertEquals(Layout.Alignment.ALIGN_CENTER, TextLayoutHelper.buildStaticLayout(new SpannableString("a"), config).getAlignment());
    }
}
