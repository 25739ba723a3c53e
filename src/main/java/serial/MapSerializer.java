package serial;

import java.util.Map;

import utils.ObjectSerializer;

/**
 * The reader's stored maps (positions, bookmarks, quotes) as preference strings, in
 * utils.ObjectSerializer's format.
 */
public final class MapSerializer {
    private MapSerializer() {
    }

    public static Map parse(String text) {
        return ObjectSerializer.parseMap(text);
    }

    public static String serialize(Map map) {
        return ObjectSerializer.serialize(map);
    }
}
