/*
 * Runs one step of a PageGeneratorThread for its reader, chosen by action: 0 shows the loading
 * panel with the page-generation message, 1 reports a load error to the reader's listener, and any
 * other value detaches the reader's content task. Every branch does nothing once the thread's
 * readerRef is cleared or the reader's host is finishing.
 */
package ru.quavilio.reader.epub;

import android.widget.TextView;

import app.reader.tasks.CoverLoadCallback;
import ru.quavilio.epubreader.R;
import widget.PrefsWriter;

public final class PageGeneratorStep implements Runnable {
    public final int action;
    public final PageGeneratorThread owner;

    public PageGeneratorStep(PageGeneratorThread pageGeneratorThread, int i) {
        this.action = i;
        this.owner = pageGeneratorThread;
    }

    @Override
    public final void run() {
        PageGeneratorThread pageGeneratorThread = this.owner;
        switch (this.action) {
            case 0: {
                ReaderOwner readerOwner = pageGeneratorThread.readerRef;
                if (readerOwner != null) {
                    EpubReader epubReader = readerOwner.reader;
                    // While the host is finishing, the panel state and views are left untouched.
                    if (!epubReader.isHostFinishing()) {
                        epubReader.panelState = 2;
                        ((EpubReader) epubReader).updatePanelVisibility();
                        ((TextView) ((PrefsWriter) epubReader.viewBindings.loadingPanel).child).setText(R.string.reader_generating_pages);
                    }
                }
                return;
            }
            case 1: {
                ReaderOwner readerOwner = pageGeneratorThread.readerRef;
                if (readerOwner != null) {
                    EpubReader epubReader = readerOwner.reader;
                    if (!epubReader.isHostFinishing()) {
                        ReaderEventListener listener = epubReader.listener;
                        // The error is shown only when a listener is attached, and that listener
                        // must be a CoverLoadCallback for the cast to succeed.
                        if (listener != null) {
                            ((CoverLoadCallback) listener).showLoadError();
                        }
                    }
                }
                return;
            }
            default: {
                ReaderOwner readerOwner = pageGeneratorThread.readerRef;
                if (readerOwner != null) {
                    EpubReader epubReader = readerOwner.reader;
                    if (!epubReader.isHostFinishing()) {
                        PageGeneratorThread contentTask = epubReader.contentTask;
                        if (contentTask != null) {
                            // Clearing the task's readerRef makes any later step of that task
                            // return at its null check, and the reader no longer refers to the
                            // task.
                            contentTask.readerRef = null;
                            epubReader.contentTask = null;
                        }
                    }
                }
            }
        }
    }
}
