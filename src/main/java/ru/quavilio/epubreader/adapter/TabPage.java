/*
 * Source-retained int constants naming the three tab pages: files 0, recent 1, favorites 2.
 */
package ru.quavilio.epubreader.adapter;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface TabPage {
    public static final int FAVORITE = 2;
    public static final int FILES = 0;
    public static final int RECENT = 1;
}
