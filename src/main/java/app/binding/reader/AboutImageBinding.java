/*
 * Exposes the about binding's second view as an ImageView; the cast fails if that view has any
 * other type.
 */
package app.binding.reader;

import android.widget.ImageView;

import layouts.AboutBinding;

/** The about screen's image. */
public final class AboutImageBinding {
    public final ImageView image;

    public AboutImageBinding(AboutBinding about) {
        this.image = (ImageView) about.second;
    }
}
