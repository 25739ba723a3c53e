/*
 * Exposes the number field of bookmark and quote list entries as one int key function, so code
 * that takes a ToIntFunction can read either entry type.
 */
package ru.quavilio.reader.epub;

import java.util.function.ToIntFunction;

/**
 * Kind 0 reads BookmarkItem.number; any other kind reads QuoteItem.number.
 */
public final class IntFieldExtractor implements ToIntFunction {

    public final int kind;

    public IntFieldExtractor(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        // A kind that does not match the object's class makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                return ((BookmarkItem) obj).number;
            default:
                return ((QuoteItem) obj).number;
        }
    }
}
