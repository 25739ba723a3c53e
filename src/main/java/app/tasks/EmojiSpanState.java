package app.tasks;

import androidx.emoji2.text.q_2;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import metadata.MetadataTable;
import executors.ExecutorHolder;
import checks.Checks;
import ru.quavilio.epubreader.activity.MainActivity;
import core.AppComponents;

/** Compatibility state holder for emoji span characteristics and async icon loading. */
public final class EmojiSpanState {
    /**
     * Two layouts share these fields. With q_2, host and compat are nodes. With the loader
     * constructor, host is AppComponents and compat is the BitmapCallback.
     */
    public int state;
    public final Object host;
    public Object compat;
    public Object activityRef;
    public int lastCodePoint;
    public int index;

    /**
     * Creates a state that starts at the given node.
     *
     * @param parent the node this state starts from
     */
    public EmojiSpanState(q_2 parent) {
        this.state = 1;
        this.host = parent;
        this.compat = parent;
    }

    /**
     * threadPoster must not be null. The activity is held weakly so a pending load does not keep
     * it alive.
     */
    public EmojiSpanState(MainActivity activity, AppComponents threadPoster, BitmapCallback callback) {
        Checks.requireNotNull("threadPoster", threadPoster);
        this.host = threadPoster;
        this.compat = callback;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * host is cast to q_2, so this works only for a state built from a q_2.
     */
    public void reset() {
        this.state = 1;
        this.compat = (q_2) this.host;
        this.index = 0;
    }

    /**
     * compat must be a q_2 here.
     */
    public boolean isEmojiPresentation() {
        MetadataTable vendor = ((q_2) this.compat).b.b();

        // Field at vtable offset 6, read as a byte (0 = text, otherwise emoji).
        int offset = vendor.offset(6);
        if (offset != 0 && ((ByteBuffer) vendor.buffer).get(offset + vendor.position) != 0) {
            return true;
        }

        // Otherwise emoji style only when followed by variation selector-16.
        return (this.lastCodePoint == 0xFE0F);
    }

    /**
     * Stores the values and decodes the bitmap on the executor.
     */
    public void scheduleLoad(int state, int lastCodePoint, int index) {
        this.state = state;
        this.lastCodePoint = lastCodePoint;
        this.index = index;
        CoverLoadTask task = new CoverLoadTask(this, 0);
        ((ExecutorService) ((ExecutorHolder) ((AppComponents) this.host).executors).executor).execute(task);
    }
}
