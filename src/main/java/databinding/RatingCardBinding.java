package databinding;

import android.view.View;

/**
 * View binding of the rating card: root, six buttons and its three steps.
 */
public final class RatingCardBinding {
    public final View root;
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    public final View fifth;
    public final View sixth;
    public final View firstStep;
    public final View secondStep;
    public final View thirdStep;

    public RatingCardBinding(View root, View first, View second, View third, View fourth, View fifth, View sixth,
            View firstStep, View secondStep, View thirdStep) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.firstStep = firstStep;
        this.secondStep = secondStep;
        this.thirdStep = thirdStep;
    }
}
