/*
 * A process-wide singleton caches the reader settings from the epub_reader_prefs SharedPreferences
 * file, read once when it is first built. Callers change the public fields in memory and persist
 * them with a separate save call, so a field change alone is lost on restart. The opened-pages,
 * bookmarks and quotes maps are parsed with MapSerializer at startup. The save methods rewrite the
 * bookmarks or quotes map as one string.
 */
package ru.quavilio.reader.epub;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.AppHelpers;

import java.util.HashMap;

import serial.MapSerializer;

public final class ReaderPreferences {

    public static ReaderPreferences instance;

    public final SharedPreferences preferences;
    public int fontSize;

    public final float lineSpacingExtra;

    public final float lineSpacingMultiplier;
    public float brightness;
    public int colorProfile;
    public int textAlign;
    public boolean embeddedBookFont;
    public boolean hyphenation;
    public boolean useParagraph;
    public boolean pageMargins;
    public boolean brightnessAuto;
    public boolean brightnessBySwipe;

    public final boolean showBrightnessPanel;

    public final HashMap openedPages;

    public final HashMap bookmarks;

    public final HashMap quotes;

    public ReaderPreferences(Context context) {
        this.openedPages = new HashMap();
        this.bookmarks = new HashMap();
        this.quotes = new HashMap();
        SharedPreferences sharedPreferences = context.getSharedPreferences("epub_reader_prefs", Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
        // The default font size scales with screen width. A width of 1080 px gives
        // 1080*0.044444446, truncated to 48.
        this.fontSize = sharedPreferences.getInt("KEY_FONT_SIZE", (int) (AppHelpers.displayMetrics().widthPixels * 0.044444446f));
        this.lineSpacingExtra = sharedPreferences.getFloat("KEY_LINE_SPACING_EXTRA", 0.0f);
        this.lineSpacingMultiplier = sharedPreferences.getFloat("KEY_LINE_SPACING_MULTIPLIER", 1.0f);
        // The default brightness is the system brightness, 0 to 255, scaled to 0..1; a setting of
        // 128 gives about 0.502. When the system value is missing, the -1 fallback gives about
        // -0.0039.
        this.brightness = sharedPreferences.getFloat("KEY_CURRENT_BRIGHTNESS", Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) / 255.0f);
        this.colorProfile = sharedPreferences.getInt("KEY_COLOR_PROFILE", 2);
        this.textAlign = sharedPreferences.getInt("KEY_TEXT_ALIGN", 0);
        this.embeddedBookFont = sharedPreferences.getBoolean("KEY_EMBEDDED_BOOK_FONT", true);
        this.hyphenation = sharedPreferences.getBoolean("KEY_HYPHENATION", true);
        this.useParagraph = sharedPreferences.getBoolean("KEY_USE_PARAGRAPH", true);
        this.pageMargins = sharedPreferences.getBoolean("KEY_PAGE_MARGINS", true);
        this.brightnessAuto = sharedPreferences.getBoolean("KEY_BRIGHTNESS_AUTO", true);
        this.brightnessBySwipe = sharedPreferences.getBoolean("KEY_BRIGHTNESS_BY_SWIPE", false);
        this.showBrightnessPanel = sharedPreferences.getBoolean("KEY_SHOW_BRIGHTNESS_PANEL", true);
        // An empty stored string leaves the map empty. The maps are filled with putAll, so the
        // final map references never change.
        String string = sharedPreferences.getString("KEY_BOOK_OPENED_PAGES", "");
        this.openedPages.putAll(TextUtils.isEmpty(string) ? new HashMap() : MapSerializer.parse(string));
        String string2 = sharedPreferences.getString("KEY_BOOKMARKS", "");
        this.bookmarks.putAll(TextUtils.isEmpty(string2) ? new HashMap() : MapSerializer.parse(string2));
        String string3 = sharedPreferences.getString("KEY_QUOTES", "");
        this.quotes.putAll(TextUtils.isEmpty(string3) ? new HashMap() : MapSerializer.parse(string3));
    }

    /**
     * The first call's context decides the settings file. The application context is stored so the
     * instance does not keep the caller's context.
     */
    public static ReaderPreferences getInstance(Context context) {
        ReaderPreferences readerPreferences = instance;
        if (readerPreferences != null) {
            return readerPreferences;
        }
        synchronized (ReaderPreferences.class) {
            if (instance == null) {
                instance = new ReaderPreferences(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * The whole bookmarks map is serialised again on each call, not only the changed entry.
     */
    public final void saveBookmarks() {
        saveString("KEY_BOOKMARKS", MapSerializer.serialize(this.bookmarks));
    }

    public final void saveBoolean(String str, Boolean bool) {
        // apply writes asynchronously, and the in-memory field is not touched here.
        this.preferences.edit().putBoolean(str, bool).apply();
    }

    public final void saveQuotes() {
        saveString("KEY_QUOTES", MapSerializer.serialize(this.quotes));
    }

    public final void saveString(String str, String str2) {
        this.preferences.edit().putString(str, str2).apply();
    }
}
