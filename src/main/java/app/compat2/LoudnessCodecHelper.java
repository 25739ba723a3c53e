package app.compat2;

import android.media.LoudnessCodecController;

import com.google.android.gms.internal.ads.Dy;
import com.google.android.gms.internal.ads.QH;

import java.util.ArrayList;

public abstract class LoudnessCodecHelper {
    public static LoudnessCodecController createLoudnessCodec(int audioSession, QH listener) {
        // LoudnessCodecController is available only from API level 35.
        return LoudnessCodecController.create(audioSession, Dy.INSTANCE, listener);
    }

    public static void removeLastItem(ArrayList list) {
        // Throws NoSuchElementException on an empty list.
        list.removeLast();
    }
}
