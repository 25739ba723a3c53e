package ru.quavilio.reader.epub;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.quavilio.page_splitter.epub.Book;
import views.PageViewHolderBinding;

/**
 * Holder of one page: a FrameLayout that gets the page's TextView on each full bind.
 */
public final class PageViewHolder extends RecyclerView.ViewHolder {
    public final PageViewHolderBinding binding;

    public PageViewHolder(PageViewHolderBinding binding) {
        super((FrameLayout) binding.root);
        this.binding = binding;
    }

    /**
     * Marks the book's quotes that fall on this page. Earlier marks are removed first, so a removed
     * quote loses its highlight and a colour change restyles the rest.
     */
    public final void styleContent(String bookPath, ColorTheme colors, Spannable content, Book.Page page) {
        for (QuoteSpan span : content.getSpans(0, content.length(), QuoteSpan.class)) {
            content.removeSpan(span);
        }
        Context context = this.itemView.getContext();
        Quote quote = (Quote) ReaderPreferences.getInstance(context).quotes.get(bookPath);
        if (quote == null) {
            return;
        }
        int pageStart = page.startOffset();
        for (Quote.Detail detail : quote.findDetailsByPage(page.sourceFile(), pageStart, page.endOffset())) {
            int start = Math.max(0, detail.getStartOffset() - pageStart);
            int end = Math.min(content.length(), detail.getEndOffset() - pageStart);
            if (start < end) {
                content.setSpan(new QuoteSpan(colors.textColor, 0x66FFD54F), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Highlight of a quote; a tap on it does nothing beyond the feedback PageMovementMethod gives.
     */
    public static final class QuoteSpan extends HighlightClickableSpan {
        public QuoteSpan(int textColor, int backgroundColor) {
            super(textColor, backgroundColor);
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
