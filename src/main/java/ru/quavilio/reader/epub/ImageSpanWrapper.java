package ru.quavilio.reader.epub;

import android.text.style.ImageSpan;

/**
 * Marks an image of a page; PageMovementMethod finds it under a long press and ShowResultTask shows
 * its drawable in the image panel.
 */
public final class ImageSpanWrapper {
    public final ImageSpan view;
    public final ReaderHolder owner;

    public ImageSpanWrapper(ImageSpan view, ReaderHolder owner) {
        this.view = view;
        this.owner = owner;
    }
}
