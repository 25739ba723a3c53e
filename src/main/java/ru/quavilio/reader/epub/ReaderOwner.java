/*
 * Holds an EpubReader for a PageGeneratorThread, whose steps reach the reader through it.
 */
package ru.quavilio.reader.epub;

public final class ReaderOwner {
    public final EpubReader reader;

    public ReaderOwner(EpubReader reader) {
        this.reader = reader;
    }
}
