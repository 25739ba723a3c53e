package androidx.activity;

/** Lets the activity draw behind the system bars (the app pads its content by their insets). */
public final class o_2 {
    private o_2() {
    }

    public static void a(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }
}
