package ru.quavilio.reader.epub;

/**
 * Empty marker interface with no methods; AlignmentBinder implements it.
 */
public interface ReaderMarker {
}
