/*
 * One comparator for several unrelated element types; the mode fixed at construction picks both
 * the comparison and the type each element is cast to. The comparisons are: views by descending
 * elevation, int arrays by first element, views by top edge, threads with "main" first then by
 * name, thread names, event times, and files with directories first then by name. Modes 4, 7, 8
 * and any other unlisted value treat all elements as equal. Elements of the wrong type throw
 * ClassCastException.
 */
package app.coordinator;

import androidx.core.view.ViewCompat;

import checks.Checks;

import app.events.EventRecord;

import fileutil.FileHelpers;

import android.view.View;

import java.io.File;
import java.util.Comparator;


public final class MultiComparator implements Comparator {

    /** Selects which of the comparisons in {@link #compare} is used. */
    public final int mode;

    public MultiComparator(int mode) {
        this.mode = mode;
    }

    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                View view = (View) first;
                View otherView = (View) second;

                // Higher z sorts first, so z 8 comes before z 2. NaN makes both tests false and
                // the pair compares equal.
                float z1 = ViewCompat.getZ(view);
                float z2 = ViewCompat.getZ(otherView);
                if (z1 > z2) {
                    return -1;
                }
                if (z1 < z2) {
                    return 1;
                }
                return 0;
            case 1:
                int[] pair = (int[]) first;
                int[] otherPair = (int[]) second;
                // The first elements are subtracted. For example, {3, …} against {7, …} gives -4,
                // so 3 sorts first.
                return pair[0] - otherPair[0];
            case 2:
                View firstView = (View) first;
                View secondView = (View) second;

                // getTop is relative to each view's parent, so a smaller top sorts first.
                return firstView.getTop() - secondView.getTop();
            case 3:
                Thread thread = (Thread) first;
                Thread otherThread = (Thread) second;

                // A thread named "main" sorts first; a null thread has a null name and falls
                // through to the name order of mode 5.
                if (Checks.areEqual(thread != null ? thread.getName() : null, "main")) {
                    return -1;
                }
                if (Checks.areEqual(otherThread != null ? otherThread.getName() : null, "main")) {
                    return 1;
                }
                // A mode-5 comparator is created on each call to reuse the name order once neither
                // thread is "main".
                return new MultiComparator(5).compare(thread, otherThread);
            case 5:
                return FileHelpers.compareValues(((Thread) first).getName(), ((Thread) second).getName());
            case 6:
                return FileHelpers.compareValues(((EventRecord) first).time, ((EventRecord) second).time);
            case 9:
                File file = (File) first;
                File file2 = (File) second;
                // The same File reference short-circuits to equal.
                if (file == file2) {
                    return 0;
                }
                File left = file;
                File right = file2;
                // A directory precedes a file, so directory "z" comes before file "a". When both
                // are the same kind, or a path is neither a file nor a directory (for example, one
                // that does not exist), the case-insensitive names decide.
                if (left.isDirectory() && right.isFile()) {
                    return -1;
                }
                if ((left.isFile() && right.isDirectory()) != false) {
                    return 1;
                }
                return left.getName().compareToIgnoreCase(right.getName());
            default:
                // Any other mode keeps the order.
                return 0;
        }
    }
}
