package ru.quavilio.epubreader.adapter;

/**
 * What the book lists are sorted by; BookFileComparator switches on the ordinal.
 */
public enum SortMode {
    NONE,
    FILE_NAME,
    SIZE,
    LAST_MODIFIED,
    READING_TIME
}
