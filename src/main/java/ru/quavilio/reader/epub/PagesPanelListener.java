package ru.quavilio.reader.epub;

/**
 * Empty marker type. Users cast it to a concrete class, such as TabHeaderBinder, before calling
 * anything.
 */
public interface PagesPanelListener {
}
