/*
 * A runnable runs later against the reader, with its type choosing the step. Type 0 hands off to
 * onBookReady. Every other type starts a fresh book load sized to the reader pager's current width
 * and height, unless the host is finishing. It replaces any earlier load task and keeps the new
 * one on the reader.
 */
package ru.quavilio.reader.epub;

import androidx.viewpager2.widget.ViewPager2;

import java.io.File;

import widget.PrefsWriter;
import app.result.Pair;
import databinding.ViewsBinding;
import app.reader.tasks.CoverLoadCallback;

public final class ReaderTask implements Runnable {

    public final int type;

    public final EpubReader reader;

    public ReaderTask(EpubReader reader, int type) {
        this.type = type;
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        EpubReader epubReader = this.reader;
        switch (i) {
            case 0:
                EpubReader.onBookReady(epubReader);
                return;
            default:
                if (!epubReader.isHostFinishing()) {
                    // The size is read when the task runs, and a view that has not been laid out
                    // reports 0 for both.
                    int width = ((ViewPager2) ((ViewsBinding) epubReader.viewBindings.readerPanel).main).getWidth();
                    int height = ((ViewPager2) ((ViewsBinding) epubReader.viewBindings.readerPanel).main).getHeight();
                    Pair pageSize = new Pair(width, height);
                    if (epubReader.book == null) {
                        // With no book, the load error is shown only if a listener is attached,
                        // and no task starts.
                        ReaderEventListener listener = epubReader.listener;
                        if (listener != null) {
                            ((CoverLoadCallback) listener).showLoadError();
                        }
                    } else {
                        BookLoadTask previousTask = epubReader.bookLoadTask;
                        if (previousTask != null) {
                            // Detach the callback of the task being replaced
                            previousTask.readerRef = null;
                            // The earlier task is not stopped here; only its link back to the
                            // reader is cleared, so its result no longer reaches the reader.
                            epubReader.bookLoadTask = null;
                        }
                        File fontsDir = ReaderUtils.getFontsDir(epubReader.getContext());
                        // The page size travels inside the PrefsWriter passed as the load task's
                        // callback, next to the book's SHA-1, path and the fonts directory.
                        BookLoadTask loadTask = new BookLoadTask(epubReader.book.getSha1(), epubReader.book.getFilepath(), fontsDir, epubReader.reporter, new PrefsWriter(epubReader, pageSize, 22, false));
                        epubReader.bookLoadTask = loadTask;
                        loadTask.start();
                    }
                    return;
                }
                return;
        }
    }
}
