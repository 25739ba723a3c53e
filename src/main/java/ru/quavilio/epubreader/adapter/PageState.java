package ru.quavilio.epubreader.adapter;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * String states passed to setTitle; each value equals its name, and source retention keeps it
 * out of class files.
 */
@Keep
@Retention(RetentionPolicy.SOURCE)
@interface PageState {
    public static final String EMPTY_SEARCH = "EMPTY_SEARCH";
    public static final String HIDE_LIST = "HIDE_LIST";
    public static final String SEARCHING_FILES = "SEARCHING_FILES";
    public static final String SHOW_LIST = "SHOW_LIST";
}
