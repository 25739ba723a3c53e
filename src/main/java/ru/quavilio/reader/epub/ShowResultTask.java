/*
 * Runs on the main thread and applies a background result to the EPUB reader, choosing what to do
 * from kind. Kind 0 loads generated pages into the reader, kind 1 opens a loaded book, and any
 * other kind shows a tapped image in the image panel. Each branch first checks that its reader is
 * still available and, for kinds 0 and 1, that the host is not finishing, so a late result does
 * nothing.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import databinding.ViewsBinding;

import app.resources.util.ComponentFactory;

import app.result.Pair;

import widget.PrefsWriter;

import enums.EnumIndex;

import holder.ActivityTaskData;

import java.util.ArrayList;

import ru.quavilio.page_splitter.epub.Book;

public final class ShowResultTask implements Runnable {
    /**
     * kind selects the branch in run and fixes what source and payload must be.
     */
    public final int kind;
    public final Object source;
    public final Object payload;

    /**
     * source must match kind: a PageGeneratorThread for 0, a BookLoadTask for 1. Any other kind
     * reaches the image branch, where the cast of source fails.
     */
    public ShowResultTask(Thread thread, Object payload, int i) {
        this.kind = i;
        this.source = thread;
        this.payload = payload;
    }

    /**
     * Builds the image case, kind 2. payload is the spannable whose selection is cleared after the
     * image is shown.
     */
    public ShowResultTask(ImageSpanWrapper imageSpanWrapper, TextView textView, Spannable spannable) {
        this.kind = 2;
        this.source = imageSpanWrapper;
        this.payload = spannable;
    }

    @Override
    public void run() {
        Object obj = this.payload;
        Object obj2 = this.source;
        int i = this.kind;
        switch (i) {
            case 0:
                PageGeneratorThread pageGeneratorThread = (PageGeneratorThread) obj2;
                ReaderOwner readerOwner = pageGeneratorThread.readerRef;
                if (readerOwner != null) {
                    EpubReader epubReader = readerOwner.reader;
                    // Results are dropped when the host is finishing or no book is loaded.
                    if (!epubReader.isHostFinishing() && epubReader.book != null) {
                        epubReader.showReadingMode();
                        // The payload is the Book.Content returned by splitPages.
                        epubReader.book.fillContent((Book.Content) obj);
                        epubReader.tabsPagerAdapter.tocAdapter.setItems(epubReader.book.getToc());
                        // Only tab 0 is refreshed, as a partial change with an empty payload.
                        epubReader.tabsPagerAdapter.notifyItemChanged(0, new EmptyPayload());
                        epubReader.refreshBookmarks();
                        epubReader.refreshQuotes();

                        ((ViewPager2) ((ViewsBinding) epubReader.viewBindings.readerPanel).main).unregisterOnPageChangeCallback(epubReader.pageChangeCallback);
                        Context context = epubReader.getContext();
                        PageMetrics screenMetrics = epubReader.pageMetrics;
                        PageAdapter pageAdapter = epubReader.pageAdapter;
                        pageAdapter.style = epubReader.renderSettings;
                        pageAdapter.colors = epubReader.theme;
                        // With page margins on, the screen offsets are used. Otherwise the 2%
                        // padding is truncated by the int cast: 1080 x 2340 gives (21, 46).
                        if (ReaderPreferences.getInstance(context).pageMargins) {
                            pageAdapter.padding = new Pair(screenMetrics.offsetX, screenMetrics.offsetY);
                        } else {
                            // Default padding is 2% of the screen size
                            pageAdapter.padding = new Pair((int) (screenMetrics.width * 0.02F), (int) (screenMetrics.height * 0.02F));
                        }
                        // The adapter gets its own copy of the book's page list.
                        pageAdapter.submitList(new ArrayList<>(epubReader.book.getPages()), new ReaderTask(epubReader, 0));
                        Bundle bundle = epubReader.extras;
                        // The screen index is read from the reader's extras and defaults to 0.
                        int i2 = bundle.getInt("BUNDLE_SCREEN", 0);
                        if (EnumIndex.values(4)[i2] == 4) {
                            epubReader.showTableOfContents();
                        } else {
                            epubReader.showReadingMode();
                        }
                        // The extras are cleared, so the saved screen choice applies only to the
                        // first page result delivered.
                        bundle.clear();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                BookLoadTask readerHolder = (BookLoadTask) obj2;
                PrefsWriter prefsWriter = readerHolder.readerRef;
                if (prefsWriter != null) {
                    // For kind 1, the writer's target must be an EpubReader, its argument a Pair,
                    // and the payload a ComponentFactory.
                    EpubReader epubReader2 = (EpubReader) prefsWriter.target;
                    if (!epubReader2.isHostFinishing()) {
                        EpubReader.openBook(epubReader2, (ComponentFactory) obj, (Pair) prefsWriter.argument);
                        return;
                    }
                    return;
                }
                return;
            default:
                ImageSpanWrapper imageSpanWrapper = (ImageSpanWrapper) obj2;
                Drawable drawable = imageSpanWrapper.view.getDrawable();
                // The image panel opens only when the tapped view has a drawable, and the panel
                // state is set before updatePanelVisibility reads it.
                if (drawable != null) {
                    EpubReader epubReader3 = imageSpanWrapper.owner.reader;
                    epubReader3.panelState = 3;
                    epubReader3.updatePanelVisibility();
                    ((ImageView) ((ActivityTaskData) epubReader3.viewBindings.imagePanel).content).setImageDrawable(drawable);
                    ((LinearLayout) ((ActivityTaskData) epubReader3.viewBindings.imagePanel).root).requestFocus();
                }
                // The text selection is removed whether or not an image was shown.
                Selection.removeSelection((Spannable) obj);
                return;
        }
    }
}
