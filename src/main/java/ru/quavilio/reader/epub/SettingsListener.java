package ru.quavilio.reader.epub;

/**
 * Marker type; the menu casts its listener to recycler.ReaderHost to reach the reader.
 */
public interface SettingsListener {
}
