package ru.quavilio.reader.epub;

/**
 * Holds the EpubReader for a ReaderInterface implementation.
 */
public final class ReaderHolder implements ReaderInterface {
    public final EpubReader reader;

    public ReaderHolder(EpubReader reader) {
        this.reader = reader;
    }
}
