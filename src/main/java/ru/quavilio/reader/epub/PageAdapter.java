/*
 * RecyclerView adapter that shows each page of a split book as a freshly built, selectable
 * TextView inside the item's FrameLayout. bindPage rewrites the page's spans, wrapping images and
 * replacing book links with reader spans tied to the holder and ReaderHolder, then styles, aligns
 * and pads the text. Partial binds carrying a ColorUpdate or RefreshPayload restyle the existing
 * view instead of rebuilding it. The fields style, colors, padding and bookPath are read on every
 * bind without null checks, so they must be set before the first page is bound.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.graphics.text.LineBreaker;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.result.Pair;
import app.support.AlignmentMode;
import ru.quavilio.epubreader.R;
import ru.quavilio.page_splitter.epub.Book;
import spans.LinkSpan;
import views.PageViewHolderBinding;

public final class PageAdapter extends ListAdapter {
    public static final DiffCallback diffCallback = new DiffCallback();
    public final ReaderHolder readerHost;
    /**
     * Built once per adapter and attached to every page's TextView; single taps reach
     * TapZoneListener, while the other gesture callbacks go to a SimpleOnGestureListener that
     * ignores them.
     */
    public final ReaderGestureDetector gestureDetector;

    /**
     * Current text style, color theme, padding as (horizontal, vertical) and book path; any change
     * reaches a page only when it is bound or rebound with a payload.
     */
    public TextOptions style;
    public ColorTheme colors;
    public Pair padding;
    public String bookPath;

    public PageAdapter(Context context, ReaderHolder host) {
        super(diffCallback);
        readerHost = host;
        ReaderGestureDetector gestureDetector = new ReaderGestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new TapZoneListener(host));
        this.gestureDetector = gestureDetector;

        // Stable ids let RecyclerView match pages by their index across list updates instead of by
        // adapter position.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return getCurrentList().size();
    }







    @Override
    public long getItemId(int position) {
        // Each page's index is its id, so indices must be unique within the list for stable ids to
        // hold.
        return ((Book.Page) getItem(position)).index();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_,
                  int position,
                  List payloads) {
        PageViewHolder holder = (PageViewHolder) holder_;
        // An empty payload list means a full bind, which RecyclerView requests for a plain change
        // or a newly shown view.
        if (payloads.isEmpty()) {
            bindPage(holder, position);
            return;
        }

        PageViewHolderBinding b = holder.binding;
        Book.Page page = (Book.Page) getItem(position);

        // Only the newest payload in the batch is applied and earlier ones are ignored.
        Object payload;
        if (Build.VERSION.SDK_INT >= 35) {
            payload = payloads.get(payloads.size() - 1);
        } else {
            payload = payloads.get(payloads.size() - 1);
        }

        // A color update recolors the existing view's text and links, then restyles its spans with
        // the new theme, without building a new TextView.
        if (payload instanceof ColorUpdate) {
            String path = this.bookPath;
            ColorTheme colors = this.colors;

            TextView v = (TextView) ((FrameLayout) b.root).getChildAt(0);
            // A holder with no page view yet has nothing to update, so the payload is dropped.
            if (v == null) return;

            v.setTextColor(colors.textColor);
            v.setLinkTextColor(colors.linkColor);

            v =  (TextView) ((FrameLayout) b.root).getChildAt(0);
            if (v == null) return;

            holder.styleContent(path, colors, (Spannable) v.getText(), page);

        } else if (payload instanceof RefreshPayload) {
            // A refresh keeps the view's current colors and only restyles its spans.
            String path = this.bookPath;
            ColorTheme colors = this.colors;

            TextView v =  (TextView) ((FrameLayout) b.root).getChildAt(0);
            if (v == null) return;

            holder.styleContent(path, colors, (Spannable) v.getText(), page);

        } else {
            // Any other payload type falls back to a full rebuild of the page view.
            bindPage(holder, position);
        }
    }

    public void bindPage(PageViewHolder holder, int position) {
        Book.Page page = (Book.Page) getItem(position);
        String path = this.bookPath;
        TextOptions style = this.style;
        ColorTheme colors = this.colors;
        Pair padding = this.padding;

        var content = page.content();
        ImageSpan[] imageSpans = content.getSpans(0, content.length(), ImageSpan.class);

        // Each ImageSpan gets an ImageSpanWrapper over the same range and with the same flags; the
        // original span stays in place, and PageMovementMethod finds the wrapper by type at the
        // touched offset to handle a held touch.
        for (ImageSpan span : imageSpans) {
            ImageSpanWrapper wrapper = new ImageSpanWrapper(span, this.readerHost);

            int flags = content.getSpanFlags(span);
            int start = content.getSpanStart(span);
            int end = content.getSpanEnd(span);
            
            content.setSpan(wrapper, start, end, flags);
        }

        LinkSpan[] spans = content.getSpans(0, content.length(), LinkSpan.class);

        // Заменяю url спаны, на мои спаны-отозваний
        for (LinkSpan span: spans) {
            ru.quavilio.reader.epub.LinkSpan wrapper = new ru.quavilio.reader.epub.LinkSpan(holder, span.href, span, this.readerHost);

            int flags = content.getSpanFlags(span);
            int start = content.getSpanStart(span);
            int end = content.getSpanEnd(span);

            content.setSpan(wrapper, start, end, flags);
            // The book's LinkSpan is removed so that only the reader's LinkSpan answers clicks on that
        // range.
            content.removeSpan(span);
        }

        holder.styleContent(path, colors, content, page);

        Context context = holder.itemView.getContext();
        TextView t = new TextView(context);
        // With the default factory the text set below is kept as a Spannable, which
        // PageMovementMethod and Selection need in order to read and change spans on touch.
        t.setSpannableFactory(Spannable.Factory.getInstance());

        int alignment;
        // Ordinals 0, 1 and 4 align to text start, 2 to text end and 3 to center; any ordinal
        // above 4 throws.
        switch (style.align.ordinal()) {
            case 0:
            case 1: {
                alignment = View.TEXT_ALIGNMENT_TEXT_START;
                break;
            }

            case 2: {
                alignment = View.TEXT_ALIGNMENT_TEXT_END;
                break;
            }

            case 3: {
                alignment = View.TEXT_ALIGNMENT_CENTER;
                break;
            }

            case 4: {
                alignment = View.TEXT_ALIGNMENT_TEXT_START;
                break;
            }

            default: throw new IllegalArgumentException("Invalid alignment");
        }

        t.setTextAlignment(alignment);

        // включаю выравнивание по ширине
        if (style.align == AlignmentMode.JUSTIFY) {
            // Justification needs API 26, and from API 29 the LineBreaker constant is used; below
            // API 26 a justified page sets neither justification nor hyphenation, so both keep the
            // TextView defaults.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                if (sdk >= 29) {
                    t.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);

                } else {
                    t.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
                }

                // Hyphenation is switched on only for justified text, as FULL_FAST from API 33 and
                // FULL before it.
                if (style.hyphenation) {
                    if (sdk >= 33) {
                        t.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL_FAST);
                    } else {
                        t.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
                    }

                } else {
                    t.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                }
            }

        } else {
            // Every alignment other than justify turns hyphenation off.
            t.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        }

        t.setTextColor(colors.textColor);
        t.setLinkTextColor(colors.linkColor);
        t.setLineSpacing(style.lineSpacingExtra, style.lineSpacingMultiplier);
        // fontSize is applied as raw pixels, not as scaled sp.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.fontSize);
        t.setTypeface(style.typeface);
        t.setTextIsSelectable(true);

        // The movement method is created on the first bind and then reused by every page, so its
        // handler and any pending image task are common to all pages.
        if (PageMovementMethod.instance == null) {
            PageMovementMethod.instance = new PageMovementMethod();
        }

        t.setMovementMethod(PageMovementMethod.instance);
        // Each page's touches pass through a SelectionTouchListener holding the adapter's one
        // gesture detector, and text selection actions go through a SelectionCallback bound to
        // this holder.
        t.setOnTouchListener(new SelectionTouchListener(gestureDetector));
        t.setCustomSelectionActionModeCallback(new SelectionCallback(holder, t, readerHost));

        t.setText(content, TextView.BufferType.SPANNABLE);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // padding.first is the horizontal and padding.second the vertical inset, each applied to
        // both opposite sides; e.g. (48, 32) gives 48 px left and right and 32 px top and bottom.
        Integer horizontal = (Integer) padding.first;
        Integer vertical = (Integer) padding.second;

        t.setPadding(horizontal, vertical, horizontal, vertical);
        t.setLayoutParams(p);

        // A holder bound before still holds its page view; it is replaced, not stacked under.
        ((FrameLayout) holder.binding.root).removeAllViews();
        ((FrameLayout) holder.binding.root).addView(t);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reader_page, parent, false);
        // A null inflate result is reported as a missing root view instead of failing later inside
        // the binding.
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        PageViewHolderBinding bind = new PageViewHolderBinding(8, (FrameLayout) root);

        return new PageViewHolder(bind);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        PageViewHolderBinding b = ((PageViewHolder) holder).binding;
        FrameLayout l = (FrameLayout) b.root;
        // Removing the TextView on recycle drops the page's text and spans from the holder; the
        // next bind builds a new view anyway.
        l.removeAllViews();
    }
}
