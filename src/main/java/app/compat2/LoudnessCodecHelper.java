/*
 * Two static helpers. One creates a LoudnessCodecController for an audio session, and the other
 * drops a list's last element.
 */
package app.compat2;

import android.media.LoudnessCodecController;

import java.util.ArrayList;

public abstract class LoudnessCodecHelper {
    public static LoudnessCodecController createLoudnessCodec(int audioSession,
            LoudnessCodecController.OnLoudnessCodecUpdateListener listener) {
        // Runnable::run as the executor makes listener callbacks run on whatever thread the
        // controller dispatches from, with no hand-off.
        return LoudnessCodecController.create(audioSession, Runnable::run, listener);
    }

    public static void removeLastItem(ArrayList list) {
        // Throws IndexOutOfBoundsException on an empty list.
        list.remove(list.size() - 1);
    }
}
