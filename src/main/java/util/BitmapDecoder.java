package util;

/**
 * utils.BitmapDecoder under the name these classes use.
 */
public final class BitmapDecoder extends utils.BitmapDecoder {
    private BitmapDecoder() {
    }
}
