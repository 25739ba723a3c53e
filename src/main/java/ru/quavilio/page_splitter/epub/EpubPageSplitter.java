/*
 * Turns a loaded EPUB into laid-out pages and a table of contents. splitPages parses the spine
 * chapters into Sections and gathers annotations from the guide's notes document once, caching
 * both in public fields behind contentReady. Every call then builds fresh layout settings from the
 * Bundle, splits each section into Book.Page objects and maps nav points to page indexes through
 * buildToc. layoutFirstPage parses and lays out just the first chapter. epubFile must be assigned
 * before either call; progressListener, when set, receives progress and issue messages.
 */
package ru.quavilio.page_splitter.epub;

import app.support.AlignmentMode;
import app.support.StaticLayoutParams;
import app.support.Section;

import app.resources.util.ComponentFactory;
import app.resources.util.NavPoint;
import app.resources.util.NcxHandler;
import app.resources.util.PackageDocument;
import app.resources.util.XmlElement;
import app.result.Pair;
import app.support.IntentCompat;

import app.singleton.CommonUtils;

import model.ResponseReader;

import listener.ProgressListener;

import errors.EpubParseException;
import errors.PageSplitException;
import errors.SplitterException;

import spans.AnchorSpan;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class EpubPageSplitter {
    /**
     * Optional; every use checks it for null, and it is handed on to each EpubBookParser.
     */
    public ProgressListener progressListener;
    /**
     * Set true only after a full parse in splitPages. Nothing in this class resets it, so later
     * calls reuse parsedSections and annotations even if epubFile is reassigned.
     */
    public boolean contentReady = false;
    /**
     * Both arrays stay empty until the first splitPages parse.
     */
    public Section[] parsedSections;
    public Book.Annotation[] annotations;
    public ComponentFactory epubFile;

    public EpubPageSplitter() {
        this.parsedSections = new Section[0];
        this.annotations = new Book.Annotation[0];
    }

    /**
     * Throws SplitterException when width, height or font size is 0. The align index is looked up
     * in AlignmentMode.values() before those checks, so an index outside that array throws
     * ArrayIndexOutOfBoundsException instead.
     */
    public static StaticLayoutParams buildLayoutConfig(Resources resources, @NonNull Typeface typeface, @NonNull Bundle arguments) throws SplitterException {
        // Missing keys take these defaults: font size, width and height 0 (rejected below),
        // spacing multiplier 1.0, extra spacing 0, indent 50, align index 0, and paragraphs and
        // hyphenation on.
        int fontSize = arguments.getInt("BUNDLE_FONT_SIZE", 0);
        float lineSpacing = arguments.getFloat("BUNDLE_LINE_SPACING_MULTIPLIER", 1.0f);
        float lineSpacingExtra = arguments.getFloat("BUNDLE_LINE_SPACING_EXTRA", 0.0f);
        // The indent is read as a float and truncated, so 50.9 becomes 50.
        int paragraphIndent = (int) arguments.getFloat("BUNDLE_HORIZONTAL_PARAGRAPH_INDENT", 50);
        int alignIndex = arguments.getInt("BUNDLE_ALIGN", 0);
        boolean useParagraph = arguments.getBoolean("BUNDLE_USE_PARAGRAPH", true);
        boolean useHypher = arguments.getBoolean("BUNDLE_HYPHENATION", true);
        int width = arguments.getInt("BUNDLE_PAGE_WIDTH", 0);
        int height = arguments.getInt("BUNDLE_PAGE_HEIGHT", 0);

        AlignmentMode align;
        Pair pageSize;
        align = AlignmentMode.values()[alignIndex];
        pageSize = new Pair(width, height);

        TextPaint paint;
        if (width != 0 && height != 0) {
            if (fontSize != 0) {
                paint = new TextPaint();
                paint.setTypeface(typeface);
                // TextPaint.setTextSize takes pixels, so the font size value is used as a pixel
                // size.
                paint.setTextSize(fontSize);
                return new StaticLayoutParams(pageSize, paint, lineSpacing, lineSpacingExtra, paragraphIndent, align, resources, useParagraph, useHypher);
            } else {
                throw new SplitterException("Font size is not set");
            }
        } else {
            throw new SplitterException("Page width and height must be > 0");
        }
    }

    /**
     * Maps nav points to page indexes recursively. An entry with an empty id or label is skipped
     * together with its children. An entry whose target is found on no page is dropped with its
     * whole subtree. Pages are searched in list order, so the first match wins.
     */
    @NonNull
    public static ArrayList buildToc(ArrayList pages, @NonNull ArrayList navPoints) {
        ArrayList toc = new ArrayList();

        for (NavPoint navPoint : (ArrayList<NavPoint>) navPoints) {
            String id = navPoint.id;
            String label = navPoint.navLabel;
            if (CommonUtils.isEmpty(id) || CommonUtils.isEmpty(label)) {
                continue;
            }

            // first page of the entry's file holding an anchor with the #fragment of its src, or
            // the file's first page when the src has no fragment
            String source = navPoint.contentSource == null ? "" : IntentCompat.urlDecode(navPoint.contentSource);
            // For "text/ch02.xhtml#sec3", file is "text/ch02.xhtml" and anchor is "sec3"; without
            // '#', anchor stays null. Decoding happens first, so escapes such as %20 are compared
            // as plain characters.
            String file = source.contains("#") ? source.substring(0, source.indexOf('#')) : source;
            String anchor = source.contains("#") ? source.substring(source.indexOf('#') + 1) : null;
            int pageIndex = -1;
            search:
            for (Object pageObject : pages) {
                Book.Page page = (Book.Page) pageObject;
                // A page matches on its exact file name or on a path ending in "/" plus that name:
                // "OEBPS/text/ch02.xhtml" matches "text/ch02.xhtml", but "xtext/ch02.xhtml" does
                // not.
                if (!page.sourceFile().equals(file) && !page.sourceFile().endsWith("/" + file)) {
                    continue;
                }
                if (anchor == null) {
                    pageIndex = page.index();
                    break;
                }
                Spannable content = page.content();
                // Anchors are found through AnchorSpan marks in the page's styled text, so this
                // search needs pages whose content is present.
                AnchorSpan[] spans = content.getSpans(0, content.length(), AnchorSpan.class);
                for (AnchorSpan span : spans) {
                    if (span.anchorId.equals(anchor)) {
                        pageIndex = page.index();
                        // The labelled break leaves both loops at the first page holding the
                        // anchor.
                        break search;
                    }
                }
            }

            if (pageIndex != -1) {
                ArrayList<Book.TocItem> children = new ArrayList<>();
                ArrayList subPoints = navPoint.children;
                if (!subPoints.isEmpty()) {
                    // Children are searched against the same full page list, not only the pages
                    // after the parent.
                    children.addAll(buildToc(pages, subPoints));
                }

                toc.add(new Book.TocItem(pageIndex, id, label, children));
            }
        }

        return toc;
    }

    /**
     * Parses only the first chapter and lays it out as one StaticLayout; it neither reads nor sets
     * the cached sections. Layout settings are built after parsing, so a bad Bundle is reported
     * only once the chapter is parsed. Parse and layout failures are rethrown as SplitterException
     * with the cause kept.
     */
    public final StaticLayout layoutFirstPage(Resources resources, Typeface typeface, @NonNull Bundle arguments) throws SplitterException {
        if (epubFile == null) {
            throw new SplitterException("EPUB file is null");
        }

        // Progress text is built from the file's primary and secondary strings plus the name of
        // the step.
        String message = ResponseReader.concat(new StringBuilder().append((String) this.epubFile.primary).append(" | "), (String) this.epubFile.secondary, ": Генерация обложки");
        ProgressListener listener = this.progressListener;
        if (listener != null) listener.onProgress(message);
        EpubBookParser bookParser = new EpubBookParser(epubFile);
        bookParser.progressListener = this.progressListener;

        Section firstChapter;
        try {
            firstChapter = bookParser.getFirstChapter();
        } catch (EpubParseException e) {
            throw new SplitterException("Failed to create first page", e);
        }

        StaticLayoutParams layoutParams = buildLayoutConfig(resources, typeface, arguments);
        PageSplitter pageSplitter = new PageSplitter(layoutParams);
        try {
            return pageSplitter.buildLayout(firstChapter);
        } catch (PageSplitException e) {
            throw new SplitterException("Failed to create first page", e);
        }
    }

    /**
     * Parses at most once per instance but lays out on every call, so a call with a new page size
     * or font reuses the cached sections.
     */
    public final Book.Content splitPages(Resources resources, Typeface typeface, @NonNull Bundle arguments) throws SplitterException {
        if (this.epubFile == null) {
            throw new SplitterException("EPUB file is null");
        }

        if (!this.contentReady) {
            String message = ResponseReader.concat(new StringBuilder().append((String) this.epubFile.primary).append(" | "), (String) this.epubFile.secondary, ": Получение HTML страниц");

            ProgressListener listener = this.progressListener;
            if (listener != null) listener.onProgress(message);

            EpubBookParser bookParser = new EpubBookParser(epubFile);
            bookParser.progressListener = this.progressListener;

            ComponentFactory parsedFile = bookParser.book;
            Iterator spineIterator = ((PackageDocument) parsedFile.quaternary).spine.itemRefs.iterator();
            String secondary;
            String primary;
            while (true) {
                // primary and secondary are reread from the parser's book on every pass, the last
                // one included, so after the loop they hold its values for the notes message
                // below.
                boolean hasNext = spineIterator.hasNext();
                secondary = (String) parsedFile.secondary;
                primary = (String) parsedFile.primary;
                if (!hasNext) {
                    break;
                }
                XmlElement item = (XmlElement) spineIterator.next();
                try {
                    // An empty entry name skips the item. A chapter that fails to parse is
                    // reported through onIssue and skipped, so one bad chapter does not stop the
                    // rest.
                    String entryName = bookParser.resolveSpineItem(item);
                    if (CommonUtils.isNotEmpty(entryName)) {
                        bookParser.processChapter(item, entryName);
                    }
                } catch (EpubParseException e) {
                    ProgressListener parserListener = bookParser.progressListener;
                    if (parserListener != null) {
                        String issue = primary + " | " + secondary
                                + ": Не удалось получить страницы\n"
                                + e.getMessage();
                        parserListener.onIssue("ISSUE-PARSE-HTML", issue);
                    }
                }
            }

            // Sections are kept in the order the parser collected them.
            this.parsedSections = (Section[]) bookParser.splitChunks.toArray(new Section[0]);

            // look up the guide reference of type "notes"
            PackageDocument packageDocument = (PackageDocument) parsedFile.quaternary;
            Iterator guideIterator = packageDocument.guide.items.iterator();
            String notesHref;
            String type;
            // The do-while stops at the first guide item whose type is "notes" and keeps its href;
            // if no item matches, notesHref ends as null.
            do {
                if (!guideIterator.hasNext()) {
                    notesHref = null;
                    break;
                }
                HashMap attributes = ((XmlElement) guideIterator.next()).attributes;
                notesHref = (String) attributes.get("href");
                type = (String) attributes.get("type");
            } while (!CommonUtils.isNotEmpty(type) || !type.equals("notes"));

            if (CommonUtils.isNotEmpty(notesHref)) {
                ArrayList spineItems = packageDocument.spine.itemRefs;
                int notesIndex = -1;
                for (int index = 0; index < spineItems.size(); index++) {
                    String idref = (String) ((XmlElement) spineItems.get(index)).attributes.get("idref");
                    // The notes chapter is the first spine item whose idref occurs inside the
                    // href; for the href "notes.xhtml", an idref "notes" matches.
                    if (CommonUtils.isNotEmpty(idref) && notesHref.contains(idref)) {
                        notesIndex = index;
                        break;
                    }
                }
                if (notesIndex != -1) {
                    try {
                        // A failure here is reported, and loading continues with whatever
                        // annotations the parser holds at that point.
                        bookParser.collectNotes(notesIndex);
                    } catch (EpubParseException e) {
                        if (bookParser.progressListener != null) {
                            ProgressListener parserListener = bookParser.progressListener;
                            String issue = primary + " | " + secondary
                                    + ": Не удалось получить аннотации\n"
                                    + e.getMessage();
                            parserListener.onIssue("ISSUE-PARSE-HTML", issue);
                        }
                    }
                }
            }

            this.annotations = (Book.Annotation[]) bookParser.annotations.toArray(new Book.Annotation[0]);
            // Set only after both the sections and the annotations have been stored.
            this.contentReady = true;
        }

        StaticLayoutParams layoutParams = buildLayoutConfig(resources, typeface, arguments);
        // A new PageSplitter is made per call, so pages from an earlier call are not carried over.
        PageSplitter pageSplitter = new PageSplitter(layoutParams);

        for (Section section : this.parsedSections) {
            try {
                // Every section gets the same annotations array, and a failure in any section
                // aborts the whole split.
                pageSplitter.splitIntoPages(section, this.annotations);
            } catch (PageSplitException e) {
                throw new SplitterException("Failed to split pages", e);
            }
        }

        // Read only after every section has been split.
        ArrayList<Book.Page> pages = pageSplitter.pages;
        if (pages.isEmpty()) {
            throw new SplitterException("Pages not generated");
        }

        ComponentFactory file = this.epubFile;
        if (file == null) {
            throw new SplitterException("EPUB file is null");
        }

        // The toc comes from epubFile's nav map, cast to NcxHandler, not from the parser used
        // above.
        ArrayList toc = buildToc(pages, ((NcxHandler) file.quinary).navMap.navPoints);
        return new Book.Content(pages, toc);
    }
}
