package theme;

import android.content.Context;

/** The application-wide object SharedStore creates once; it holds the application context. */
public final class ColorTheme {
    public final Context context;

    public ColorTheme(Context context) {
        this.context = context;
    }
}
