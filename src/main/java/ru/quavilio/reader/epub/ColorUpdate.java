package ru.quavilio.reader.epub;

/**
 * Page payload: the colour profile changed, so bound pages recolour their text.
 */
public final class ColorUpdate {
}
