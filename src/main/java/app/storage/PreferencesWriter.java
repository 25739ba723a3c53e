package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes the app's settings to its shared preferences; each write is applied at once in memory
 * and saved to disk in the background.
 */
public final class PreferencesWriter {
    public final int kind;
    public final SharedPreferences preferences;

    public PreferencesWriter(Context context, int kind) {
        this.kind = kind;
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, Integer, Long, Float or String under key; null removes the key.
     */
    public final void put(String key, Object value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public final void putBoolean(String key, Boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public final void putInt(int value, String key) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public final void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
