package ru.quavilio.reader.epub;

/**
 * Marker type; ReaderRunnable casts the reader's listener to CoverLoadCallback.
 */
public interface ReaderCallback2 {
}
