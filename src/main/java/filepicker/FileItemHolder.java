package filepicker;

import android.widget.LinearLayout;

import recycler.RecyclerHolder;

import app.download.TouchHolder;

public final class FileItemHolder extends RecyclerHolder {
    public final TouchHolder binding;

    public FileItemHolder(TouchHolder binding) {
        // binding.root must be a LinearLayout, or this cast throws ClassCastException.
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
