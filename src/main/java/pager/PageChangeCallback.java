package pager;

import androidx.viewpager2.widget.ViewPager2;

import ru.quavilio.reader.epub.EpubReader;

/**
 * Follows the page pager: a newly selected page updates the page counters and is saved as the
 * book's reading position.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final EpubReader reader;

    public PageChangeCallback(EpubReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onPageSelected(int position) {
        EpubReader reader = this.reader;
        reader.updatePageInfo(position);
        reader.savePosition();
    }
}
