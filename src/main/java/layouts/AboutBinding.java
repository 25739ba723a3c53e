package layouts;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the about screen: the root in the fourth slot, four rows, the image and four
 * texts.
 */
public final class AboutBinding {
    public final View first;
    public final View second;
    public final View third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;

    public AboutBinding(ConstraintLayout root, View first, Object fifth, Object sixth, Object seventh,
            View image, View third, Object eighth, Object ninth, Object tenth) {
        this.first = first;
        this.second = image;
        this.third = third;
        this.fourth = root;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
    }
}
