package ru.quavilio.reader.epub;

/**
 * Marker type; PageGeneratorStep casts the reader's listener to CoverLoadCallback.
 */
public interface ReaderEventListener {
}
