package purchases;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * View binding of the developer dialog: the debug-logger switch, the debug-purchases switch
 * (toggle) and the reset button.
 */
public final class DevDialogBinding {
    public final LinearLayout root;
    public final MaterialSwitch logSwitch;
    public final MaterialSwitch toggle;
    public final TextView reset;

    public DevDialogBinding(LinearLayout root, MaterialSwitch logSwitch, MaterialSwitch toggle, TextView reset) {
        this.root = root;
        this.logSwitch = logSwitch;
        this.toggle = toggle;
        this.reset = reset;
    }
}
