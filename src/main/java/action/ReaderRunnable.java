package action;

import android.view.View;

import databinding.ViewsBinding;
import ru.quavilio.reader.epub.EpubReader;

/**
 * Delayed work of the reader view. Kind 21 hides the brightness indicator that a swipe on the page
 * showed; BrightnessTouchListener posts it a second after the finger lifts.
 */
public final class ReaderRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReaderRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        EpubReader reader = (EpubReader) this.target;
        ((ViewsBinding) reader.viewBindings.readerPanel).container.setVisibility(View.GONE);
    }
}
