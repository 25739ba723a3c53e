package options;

import app.result.Pair;

/**
 * Image sizing for HtmlSpanParser: book images are scaled to fit maxSize (width, height in px).
 */
public final class ImageSizer {
    public final Pair maxSize;

    public ImageSizer(Pair maxSize) {
        this.maxSize = maxSize;
    }
}
