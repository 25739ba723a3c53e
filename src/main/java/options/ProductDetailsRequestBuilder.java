package options;

import app.result.Pair;

/**
 * Image sizing for HtmlSpanParser: book images are scaled to fit maxSize (width, height in px).
 */
public final class ProductDetailsRequestBuilder {
    public final Pair maxSize;

    public ProductDetailsRequestBuilder(Pair maxSize) {
        this.maxSize = maxSize;
    }
}
