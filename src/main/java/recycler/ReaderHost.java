package recycler;

import android.graphics.Bitmap;

import app.tasks.ImageCallback;
import ru.quavilio.epubreader.adapter.BookViewHolder;
import ru.quavilio.reader.epub.SettingsListener;

/**
 * A callback that hands events on to its owner, picked by kind: kind 5 is a book row's cover
 * load (owner is the BookViewHolder); the reader's kinds hold the reader or its list reference
 * (owner, also read as value).
 */
public final class ReaderHost implements ImageCallback, SettingsListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public ReaderHost(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.value = owner;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        BookViewHolder holder = (BookViewHolder) this.owner;
        holder.setPreview(bitmap);
        holder.showImage();
    }

    @Override
    public final void onError() {
        ((BookViewHolder) this.owner).showPlaceholder();
    }

    @Override
    public final void onComplete() {
    }
}
