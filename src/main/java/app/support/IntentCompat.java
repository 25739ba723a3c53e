/*
 * Thin static wrappers over newer platform and Java overloads. They cover typed Serializable
 * extras, weighted bold spans, back-callback registration and UTF-8 URL decoding. Each extra
 * getter pins a key and the expected class in one place.
 */
package app.support;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import ru.quavilio.epubreader.model.BookFile;

public abstract class IntentCompat {
    /**
     * Uses the two-argument StyleSpan constructor, which adds the font-weight adjustment to
     * Typeface.BOLD.
     */
    public static StyleSpan createBoldSpan(int weightAdjustment) {
        return new StyleSpan(Typeface.BOLD, weightAdjustment);
    }

    /**
     * An unchecked cast, so a non-callback argument throws ClassCastException here.
     */
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static Serializable getWidgetBook(Intent intent) {
        // The class-typed getSerializableExtra overload checks the stored value against the given
        // class instead of leaving the caller an unchecked cast.
        return intent.getSerializableExtra("ru.quavilio.epubreader.EXTRA_WIDGET_BOOK", BookFile.class);
    }

    public static Serializable getProductPrices(Bundle extras) {
        return extras.getSerializable("ru.quavilio.epubreader.EXTRA_PRODUCT_PRICES", HashMap.class);
    }

    public static String urlDecode(String value) {
        // The Charset overload avoids the checked UnsupportedEncodingException of the name-based
        // overload.
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // PRIORITY_OVERLAY puts this callback ahead of callbacks registered at default priority
        // when a back event is dispatched.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static Serializable getFilter(Intent intent) {
        return intent.getSerializableExtra("arg_filter", Serializable.class);
    }

    public static Serializable getDetailBookFile(Bundle extras) {
        return extras.getSerializable("ru.quavilio.epubreaderEXTRA_DETAIL_BOOK_FILE", BookFile.class);
    }
}
