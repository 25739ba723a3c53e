package imaging;

/**
 * helpers.BitmapDecoder under the name these classes use.
 */
public final class BitmapDecoder extends helpers.BitmapDecoder {
    private BitmapDecoder() {
    }
}
