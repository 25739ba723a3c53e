package ru.quavilio.reader.epub;

/**
 * Empty marker interface with no methods; TabHeaderBinder implements it.
 */
public interface HistoryPanelListener {
}
