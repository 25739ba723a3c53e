package res;

import android.util.TypedValue;

/**
 * Per-thread scratch value for resource look-ups.
 */
public final class ResourceLoader {
    public static final ThreadLocal<TypedValue> localCache = new ThreadLocal<>();

    private ResourceLoader() {
    }
}
