/*
 * Runs page splitting on its own thread. It packs the reader's TextOptions and the page size into
 * a Bundle, calls EpubPageSplitter.splitPages, and sends the outcome to the main thread through
 * mainHandler. A successful split goes to ShowResultTask as the pages. A SplitterException goes to
 * errorListener when one is set.
 */
package ru.quavilio.reader.epub;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ru.quavilio.page_splitter.epub.EpubPageSplitter;

import listener.ProgressListener;

import errors.SplitterException;

import app.result.Pair;

/**
 * Splits the book into pages off the main thread. Results are posted to the main looper in order:
 * PageGeneratorStep 0, then either ShowResultTask with the pages or PageGeneratorStep 1, then
 * PageGeneratorStep 2.
 */
public final class PageGeneratorThread extends Thread {
    public final EpubPageSplitter bookSource;
    public final ProgressListener errorListener;
    /**
     * The handler is bound to the main looper when the object is built, so every posted step runs
     * on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Pair pageSize;
    public final Resources resources;
    /**
     * readerRef is not final and is read later on the main thread by ShowResultTask; when it is
     * null, that task updates no reader.
     */
    public ReaderOwner readerRef;
    public final TextOptions settings;

    public PageGeneratorThread(Resources resources, EpubPageSplitter epubPageSplitter, TextOptions textOptions, Pair pageSize, ProgressListener errorListener, ReaderOwner readerOwner) {
        this.resources = resources;
        this.bookSource = epubPageSplitter;
        this.settings = textOptions;
        this.pageSize = pageSize;
        this.errorListener = errorListener;
        this.readerRef = readerOwner;
    }

    @Override
    public final void run() {
        Handler handler = this.mainHandler;
        handler.post(new PageGeneratorStep(this, 0));
        Bundle bundle = new Bundle();
        TextOptions textOptions = this.settings;
        bundle.putInt("BUNDLE_FONT_SIZE", textOptions.fontSize);
        bundle.putFloat("BUNDLE_LINE_SPACING_EXTRA", textOptions.lineSpacingExtra);
        bundle.putFloat("BUNDLE_LINE_SPACING_MULTIPLIER", textOptions.lineSpacingMultiplier);
        // The paragraph indent is fixed at 50, whatever the settings hold.
        bundle.putFloat("BUNDLE_HORIZONTAL_PARAGRAPH_INDENT", 50);
        bundle.putBoolean("BUNDLE_USE_PARAGRAPH", textOptions.useParagraph);
        bundle.putBoolean("BUNDLE_HYPHENATION", textOptions.hyphenation);
        // The alignment is stored as its enum ordinal, so whoever reads the Bundle must map it
        // back with the same enum order.
        bundle.putInt("BUNDLE_ALIGN", textOptions.align.ordinal());
        // pageSize must hold Integer values, with first used as the width and second as the
        // height.
        bundle.putInt("BUNDLE_PAGE_WIDTH", (Integer) pageSize.first);
        bundle.putInt("BUNDLE_PAGE_HEIGHT", (Integer) pageSize.second);
        try {
            // Only SplitterException is handled. Any other exception ends the thread without posting
            // PageGeneratorStep 2.
            handler.post(new ShowResultTask(this, this.bookSource.splitPages(this.resources, textOptions.typeface, bundle), 0));
        } catch (SplitterException e) {
            ProgressListener errorListener = this.errorListener;
            // With no listener the failure goes unreported, but PageGeneratorStep 1 is still posted.
            if (errorListener != null) {
                // The listener gets a fixed issue key and a message made of a localized line
                // followed by the exception's own message.
                errorListener.onIssue("ISSUE-GENERATE-PAGES", "Не удалось сгенерировать страницы\n" + e.getMessage());
            }
            handler.post(new PageGeneratorStep(this, 1));
        }
        // Step 2 is posted after both a successful split and a handled SplitterException.
        handler.post(new PageGeneratorStep(this, 2));
    }
}
