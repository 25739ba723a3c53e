package app.binding.reader;

import android.widget.ImageView;

import layouts.SectionBinding;

/** The about screen's image. */
public final class ReaderBodyBinding {
    public final ImageView image;

    public ReaderBodyBinding(SectionBinding about) {
        this.image = (ImageView) about.second;
    }
}
