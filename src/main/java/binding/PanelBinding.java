package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * View binding with twenty-one slots, built by MainActivity for the file-scan screen (root in the
 * eighth slot) and for the profile screen (root in the first slot).
 */
public final class PanelBinding {
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    public final View fifth;
    public final View sixth;
    public final View seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;
    public final Object eleventh;
    public final Object twelfth;
    public final TextView thirteenth;
    public final TextView fourteenth;
    public final TextView fifteenth;
    public final Object sixteenth;
    public final TextView seventeenth;
    public final TextView eighteenth;
    public final TextView nineteenth;
    public final TextView twentieth;
    public final TextView twentyFirst;

    /** The twenty-one slots in order; the public constructors map each screen's views onto them. */
    private PanelBinding(View first, View second, View third, View fourth, View fifth, View sixth, View seventh,
            Object eighth, Object ninth, Object tenth, Object eleventh, Object twelfth, TextView thirteenth,
            TextView fourteenth, TextView fifteenth, Object sixteenth, TextView seventeenth, TextView eighteenth,
            TextView nineteenth, TextView twentieth, TextView twentyFirst) {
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
        this.twelfth = twelfth;
        this.thirteenth = thirteenth;
        this.fourteenth = fourteenth;
        this.fifteenth = fifteenth;
        this.sixteenth = sixteenth;
        this.seventeenth = seventeenth;
        this.eighteenth = eighteenth;
        this.nineteenth = nineteenth;
        this.twentieth = twentieth;
        this.twentyFirst = twentyFirst;
    }

    /**
     * File-scan screen: option rows first to sixth (scan all, autorun, downloads, excluded
     * folders, custom folders, hidden files), the custom-folder block seventh, the add-folder and
     * start buttons ninth and tenth, the check boxes eleventh to fifteenth, the folder list
     * sixteenth and the texts seventeenth to twenty-first.
     */
    public PanelBinding(NestedScrollView root, View scanAllRow, View autorunRow, View downloadsRow,
            View excludedRow, View foldersRow, Object addButton, View hiddenRow, Object scanButton,
            Object scanAllBox, Object autorunBox, TextView downloadsBox, TextView foldersBox,
            TextView hiddenBox, View foldersBlock, Object folderList, TextView booksCount,
            TextView filesCount, TextView excludedCount, TextView status, TextView message) {
        this(scanAllRow, autorunRow, downloadsRow, excludedRow, foldersRow, hiddenRow, foldersBlock,
                root, addButton, scanButton, scanAllBox, autorunBox, downloadsBox, foldersBox, hiddenBox,
                folderList, booksCount, filesCount, excludedCount, status, message);
    }

    /**
     * Profile screen: the root first, the option rows second to seventh and tenth to twelfth, the
     * back and status icons eighth and ninth, the texts thirteenth to twenty-first.
     */
    public PanelBinding(LinearLayout root, View second, View third, View fourth, Object back,
            Object statusIcon, View fifth, View sixth, View seventh, Object tenth, Object eleventh,
            Object twelfth, TextView thirteenth, TextView fourteenth, TextView fifteenth,
            Object sixteenth, TextView seventeenth, TextView eighteenth, TextView nineteenth,
            TextView twentieth, TextView twentyFirst) {
        this(root, second, third, fourth, fifth, sixth, seventh, back, statusIcon, tenth, eleventh,
                twelfth, thirteenth, fourteenth, fifteenth, sixteenth, seventeenth, eighteenth,
                nineteenth, twentieth, twentyFirst);
    }
}
