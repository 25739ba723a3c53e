package serial;

import java.util.Map;

import utils.BitmapDecoder;

/**
 * The reader's stored maps (positions, bookmarks, quotes) as preference strings, in
 * utils.BitmapDecoder's format.
 */
public final class MapSerializer {
    private MapSerializer() {
    }

    public static Map parse(String text) {
        return BitmapDecoder.parseMap(text);
    }

    public static String serialize(Map map) {
        return BitmapDecoder.serialize(map);
    }
}
