/*
 * Holds the book detail screen's views in numbered final slots, each filled once by the
 * constructor. The constructor's first six arguments do not match the slot order: the root goes to
 * the third slot, the expand row to the first and the file rows container to the second. The
 * remaining twelve arguments fill slots seven to eighteen in order.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * View binding of the book detail screen: the expand row, the file rows container, the root, the
 * cover and expand icon, the cover progress and twelve texts.
 */
public final class BookDetailBinding {
    public final View first;
    public final LinearLayout second;
    public final View third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;
    public final Object eleventh;
    public final Object twelfth;
    public final Object thirteenth;
    public final Object fourteenth;
    public final Object fifteenth;
    public final Object sixteenth;
    public final Object seventeenth;
    public final Object eighteenth;

    /**
     * For example, binding.third is the NestedScrollView passed first, so code that needs the root
     * reads third, not first; fourth to sixth hold cover, expand icon and progress as plain
     * Objects.
     */
    public BookDetailBinding(NestedScrollView root, View expandRow, Object cover, Object expandIcon,
            LinearLayout files, Object progress, Object seventh, Object eighth, Object ninth,
            Object tenth, Object eleventh, Object twelfth, Object thirteenth, Object fourteenth,
            Object fifteenth, Object sixteenth, Object seventeenth, Object eighteenth) {
        this.first = expandRow;
        this.second = files;
        this.third = root;
        this.fourth = cover;
        this.fifth = expandIcon;
        this.sixth = progress;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
        this.twelfth = twelfth;
        this.thirteenth = thirteenth;
        this.fourteenth = fourteenth;
        this.fifteenth = fifteenth;
        this.sixteenth = sixteenth;
        this.seventeenth = seventeenth;
        this.eighteenth = eighteenth;
    }
}
