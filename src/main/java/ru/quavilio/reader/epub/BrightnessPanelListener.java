package ru.quavilio.reader.epub;

/**
 * Marker type of the brightness panel's listener; users cast it to ReaderHolder.
 */
public interface BrightnessPanelListener {
}
