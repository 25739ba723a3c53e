// Stand-in for the UMP consent SDK's internal per-process entry point (renamed in this app's code;
// unrelated to the view bindings of the same simple name): holds the ConsentInformation provider.
package consent;

import android.content.Context;

public final class BookItemBinding {
    private static BookItemBinding instance;

    public final Object provider = new ConsentSource();

    public static synchronized BookItemBinding getInstance(Context context) {
        if (instance == null) {
            instance = new BookItemBinding();
        }
        return instance;
    }
}
