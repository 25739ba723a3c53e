/*
 * Gives role names to nine of BookDetailBinding's views. The values are read once, in the
 * constructor. Only detailsView is typed as a View; the others stay Object for callers to cast.
 */
package app.binding.reader;

import android.view.View;

import layouts.BookDetailBinding;

/** The book detail screen's views by role (MainActivity builds the screen as a BookDetailBinding). */
public final class BookDetailViews {
    public final View detailsView;
    public final Object firstDetailText;
    public final Object secondDetailText;
    public final Object thirdDetailText;
    public final Object placeholderText;
    public final Object toggleIcon;
    public final Object descriptionText;
    public final Object coverImage;
    public final Object coverProgress;

    public BookDetailViews(BookDetailBinding detail) {
        this.detailsView = detail.second;
        // The binding's field numbers are not in order, so the role mapping must be kept in step
        // with the layout.
        this.firstDetailText = detail.twelfth;
        this.secondDetailText = detail.sixteenth;
        this.thirdDetailText = detail.seventeenth;
        this.placeholderText = detail.thirteenth;
        this.toggleIcon = detail.fifth;
        this.descriptionText = detail.ninth;
        this.coverImage = detail.fourth;
        this.coverProgress = detail.sixth;
    }
}
