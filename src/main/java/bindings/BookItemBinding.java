/*
 * Holds a book row's eight views in final fields, typed so callers can use image,
 * progress-indicator and text methods on them directly; the constructor sets them once.
 */
package bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding of the book list row (R.layout.book_item).
 */
public final class BookItemBinding {
    public final ConstraintLayout root;
    public final ImageView coverImage;
    public final AppCompatImageView menuButton;
    public final ImageView placeholderImage;
    public final CircularProgressIndicator progress;
    public final AppCompatTextView titleText;
    public final TextView tvInfo;
    public final TextView pathText;

    /**
     * Arguments map by position and the parameter names differ from the field names: coverOverlay
     * fills menuButton, fileType fills placeholderImage, fileName fills titleText, line fills
     * tvInfo and title fills pathText.
     */
    public BookItemBinding(ConstraintLayout root, ImageView cover, AppCompatImageView coverOverlay, ImageView fileType,
            CircularProgressIndicator loader, AppCompatTextView fileName, TextView line, TextView title) {
        this.root = root;
        this.coverImage = cover;
        this.menuButton = coverOverlay;
        this.placeholderImage = fileType;
        this.progress = loader;
        this.titleText = fileName;
        this.tvInfo = line;
        this.pathText = title;
    }
}
