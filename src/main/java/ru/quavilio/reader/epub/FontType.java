package ru.quavilio.reader.epub;

/**
 * Where a font file was found: imported by the user, on the system, bundled with the app, or none
 * (the DEFAULT typeface).
 */
public enum FontType {
    USER,
    SYSTEM,
    APP,
    DEFAULT
}
