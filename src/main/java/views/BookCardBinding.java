/*
 * Immutable holder of the card's root and six child views, filled once by the constructor.
 */
package views;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding of the book grid card (R.layout.book_item_compact).
 */
public final class BookCardBinding {
    public final CardView root;
    public final ImageView coverImage;
    public final AppCompatImageView menuButton;
    public final ImageView placeholderImage;
    public final CircularProgressIndicator progress;
    public final AppCompatTextView tvInfo;
    public final AppCompatTextView titleText;

    /**
     * Fields take the arguments in order under other names: coverOverlay becomes menuButton,
     * fileType placeholderImage, loader progress, titleCount tvInfo and title titleText.
     */
    public BookCardBinding(CardView root, ImageView cover, AppCompatImageView coverOverlay, ImageView fileType,
            CircularProgressIndicator loader, AppCompatTextView titleCount, AppCompatTextView title) {
        this.root = root;
        this.coverImage = cover;
        this.menuButton = coverOverlay;
        this.placeholderImage = fileType;
        this.progress = loader;
        this.tvInfo = titleCount;
        this.titleText = title;
    }
}
