/*
 * GestureDetector with no added behaviour; PageAdapter builds one and attaches it to every page.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.view.GestureDetector;

public final class ReaderGestureDetector extends GestureDetector {
    public ReaderGestureDetector(Context context, OnGestureListener listener) {
        super(context, listener);
    }
}
