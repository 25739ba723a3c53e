package ru.quavilio.reader.epub;

/**
 * Page payload: the quotes changed, so bound pages restyle their highlights.
 */
public final class RefreshPayload {
}
