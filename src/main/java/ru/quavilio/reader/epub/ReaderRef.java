/*
 * Immutable holder of a single EpubReader reference.
 */
package ru.quavilio.reader.epub;

public final class ReaderRef {
    public final EpubReader reader;

    public ReaderRef(EpubReader reader) {
        this.reader = reader;
    }
}
