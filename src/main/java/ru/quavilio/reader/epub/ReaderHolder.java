package ru.quavilio.reader.epub;

/**
 * Holds the EpubReader for a BrightnessPanelListener implementation.
 */
public final class ReaderHolder implements BrightnessPanelListener {
    public final EpubReader reader;

    public ReaderHolder(EpubReader reader) {
        this.reader = reader;
    }
}
