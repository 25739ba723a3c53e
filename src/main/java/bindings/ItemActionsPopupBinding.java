/*
 * Inflates the bookmark or quote action popup and binds its two rows, throwing if the layout lacks
 * either one.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import ru.quavilio.epubreader.R;

/**
 * Binding of the two-row popup of a bookmark or quote row: edit (primary) and delete (secondary).
 */
public final class ItemActionsPopupBinding {
    public final ScrollView root;
    public final LinearLayout primary;
    public final LinearLayout secondary;

    public ItemActionsPopupBinding(ScrollView root, LinearLayout primary, LinearLayout secondary) {
        this.root = root;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Inflating with no parent means the root gets no layout params from a container. id always
     * holds the id looked up last, so the exception names whichever row was missing; the delete
     * row is searched only after the edit row is found.
     */
    public static ItemActionsPopupBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_item_actions, null, false);
        int id = R.id.editItemLayout;
        LinearLayout primary = (LinearLayout) AppHelpers.findChildViewById(view, id);
        if (primary != null) {
            id = R.id.deleteItemLayout;
            LinearLayout secondary = (LinearLayout) AppHelpers.findChildViewById(view, id);
            if (secondary != null) {
                // Throws ClassCastException if the layout's root is not a ScrollView.
                return new ItemActionsPopupBinding((ScrollView) view, primary, secondary);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
