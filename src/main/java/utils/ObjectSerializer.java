/*
 * Every string-producing method funnels into serialize and every reading method into parse, so one
 * format covers all stored objects. Write failures throw, read failures give null, and the list
 * and map readers turn that null, or an object of the wrong type, into an empty collection.
 */
package utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the stored objects (book lists, fonts, search history, reading positions, bookmarks) into
 * preference strings and back: Java serialization, Base64-encoded.
 */
public class ObjectSerializer {
    protected ObjectSerializer() {
    }

    public static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            try {
                out.writeObject(value);
            } finally {
                // Closing flushes the stream's buffered block data into bytes; reading the array
                // before this could miss the written object.
                out.close();
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A value with a member that cannot be serialized raises NotSerializableException, an
            // IOException, and ends up here.
            throw new IllegalArgumentException("Cannot serialize " + value, e);
        }
    }

    public static String toJson(Object value) {
        return serialize(value);
    }

    public static String listToString(Object list) {
        return serialize(list);
    }

    public static String fontListToString(Object fonts) {
        return serialize(fonts);
    }

    public static String fontToString(Object font) {
        return serialize(font);
    }

    /**
     * The object stored in the string, or null when the string cannot be read.
     */
    public static Object parse(String text) {
        try {
            // Must use the same NO_WRAP flag as serialize; malformed Base64 raises
            // IllegalArgumentException, which is caught below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            return null;
        }
    }

    public static List parseList(String text) {
        Object value = parse(text);
        // A stored map, for example, yields a new empty ArrayList rather than null.
        return value instanceof List ? (List) value : new ArrayList();
    }

    public static List parseFontList(String text) {
        return parseList(text);
    }

    public static Object parseFont(String text) {
        return parse(text);
    }

    public static Map parseMap(String text) {
        Object value = parse(text);
        return value instanceof Map ? (Map) value : new HashMap();
    }
}
