package ru.quavilio.reader.epub;

import android.text.style.ClickableSpan;
import android.view.View;

import app.support.TextLayoutHelper;

/**
 * Clickable span that replaces a book link on a shown page. A link into the book (a note or another
 * chapter) turns to the page holding its anchor; a web link is opened outside the app.
 */
public final class LinkSpan extends ClickableSpan {
    public final PageViewHolder holder;
    public final String href;
    public final spans.LinkSpan source;
    public final ReaderHolder owner;

    public LinkSpan(PageViewHolder holder, String href, spans.LinkSpan source, ReaderHolder owner) {
        this.holder = holder;
        this.href = href;
        this.source = source;
        this.owner = owner;
    }

    @Override
    public final void onClick(View widget) {
        String href = this.href;
        if (href == null) {
            return;
        }
        if (TextLayoutHelper.isNotHttpUrl(href)) {
            EpubReader.openLink(this.owner.reader, href);
        } else {
            ReaderUtils.openLink(widget.getContext(), "", href);
        }
    }
}
