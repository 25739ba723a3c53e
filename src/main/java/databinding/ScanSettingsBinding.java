package databinding;

import android.view.View;

import binding.PanelBinding;

/** The file-scan screen's views by role (MainActivity builds the screen as a PanelBinding). */
public final class ScanSettingsBinding {
    public final Object scanAllCheckBox;
    public final Object autorunCheckBox;
    public final Object downloadsCheckBox;
    public final Object filterCheckBox;
    public final Object hiddenCheckBox;
    public final View filterOptions;
    public final Object actionButton;
    public final Object statusView;
    public final Object messageView;
    public final Object countText;
    public final Object totalText;

    public ScanSettingsBinding(PanelBinding panel) {
        this.scanAllCheckBox = panel.eleventh;
        this.autorunCheckBox = panel.twelfth;
        this.downloadsCheckBox = panel.thirteenth;
        this.filterCheckBox = panel.fourteenth;
        this.hiddenCheckBox = panel.fifteenth;
        this.filterOptions = panel.seventh;
        this.actionButton = panel.tenth;
        this.statusView = panel.twentieth;
        this.messageView = panel.twentyFirst;
        this.countText = panel.seventeenth;
        this.totalText = panel.eighteenth;
    }
}
