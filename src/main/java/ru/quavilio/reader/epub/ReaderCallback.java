package ru.quavilio.reader.epub;

/**
 * Empty marker type. Users cast it to a concrete class, such as AlignmentBinder, before calling
 * anything.
 */
public interface ReaderCallback {
}
