package ru.quavilio.epubreader.adapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sort direction of the book lists: value is the stored PREF_LIST_SORT_ORDER, sign scales
 * BookFileComparator's result.
 */
public enum SortOrder {
    ASCENDING(1, 1),
    DESCENDING(2, -1);

    public static final List<SortOrder> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final int value;
    public final int sign;

    SortOrder(int value, int sign) {
        this.value = value;
        this.sign = sign;
    }
}
