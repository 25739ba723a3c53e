/*
 * Inflates one settings popup row and binds its title text, throwing if the layout has no title
 * view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.AppHelpers;

import ru.quavilio.epubreader.R;

/**
 * Binding of one selectable row of a settings popup (a font or a colour profile).
 */
public final class PopupItemBinding {
    public final View root;
    public final TextView title;

    public PopupItemBinding(View root, TextView title) {
        this.root = root;
        this.title = title;
    }

    /**
     * The lookup searches only below the root, so the root's own id never matches; a missing title
     * throws with the resource name of R.id.title.
     */
    public static PopupItemBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_item, null, false);
        TextView title = (TextView) AppHelpers.findChildViewById(view, R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.title)));
        }
        return new PopupItemBinding(view, title);
    }
}
