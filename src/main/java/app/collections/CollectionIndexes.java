package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's lastIndex under the name these classes use.
 */
public final class CollectionIndexes {
    private CollectionIndexes() {
    }

    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }
}
