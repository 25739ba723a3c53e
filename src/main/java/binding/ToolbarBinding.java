/*
 * Holds the toolbar's views in eleven final slots that the constructor fills once; only the tenth
 * and eleventh are typed, as SearchPanel and TextView.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import ru.quavilio.epubreader.customviews.SearchPanel;

/** View binding of the toolbar: root, the detail action, six icons, the title block, search and title. */
public final class ToolbarBinding {
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    public final View fifth;
    public final View sixth;
    public final View seventh;
    public final View eighth;
    public final View ninth;
    public final SearchPanel tenth;
    public final TextView eleventh;

    /**
     * Each argument lands in the field of the same ordinal; because nine of them are plain Views,
     * swapping two of them still compiles.
     */
    public ToolbarBinding(View first, View second, View third, View fourth, View fifth, View sixth,
            View seventh, View eighth, View ninth, SearchPanel tenth, TextView eleventh) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
    }
}
