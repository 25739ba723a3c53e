package app.coordinator;

import ui.TocListener;
import ui.ViewHelper;

import checks.Checks;

import settings.ColorTheme;
import settings.FontType;
import settings.SortMode;

import utils.FileUtils2;

import reader.ReaderInterface;

import android.view.View;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

import recycler.IndexedItem;
import recycler.PrefetchTask;

/**
 * The meaning depends on mode; elements must be of the type that mode casts to, or compare throws
 * ClassCastException.
 */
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

                WeakHashMap views = ViewHelper.viewMap;

                // Higher Z sorts first; equal Z gives 0.
                float z1 = TocListener.getZ(view);
                float z2 = TocListener.getZ(otherView);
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
                // Ascending by the first element of each array.
                return pair[0] - otherPair[0];
            case 2:
                View firstView = (View) first;
                View secondView = (View) second;

                // Orders views from top to bottom by their top edge.
                return firstView.getTop() - secondView.getTop();
            case 3:
                Thread thread = (Thread) first;
                Thread otherThread = (Thread) second;

                // A thread named "main" sorts first; a null thread has a null name and falls
                // through to threadComparator.
                if (Checks.areEqual(thread != null ? thread.getName() : null, "main")) {
                    return -1;
                }
                if (Checks.areEqual(otherThread != null ? otherThread.getName() : null, "main")) {
                    return 1;
                }
                return ColorTheme.threadComparator.compare(thread, otherThread);
            case 4:
                return FileUtils2.compareValues(((FontType) first).key, ((FontType) second).key);
            case 5:
                return FileUtils2.compareValues(((Thread) first).getName(), ((Thread) second).getName());
            case 6:
                return FileUtils2.compareValues(((SortMode) first).key, ((SortMode) second).key);
            case 7:
                IndexedItem item = (IndexedItem) first;
                IndexedItem otherItem = (IndexedItem) second;

                return item.index - otherItem.index;
            case 8:
                PrefetchTask firstTask = (PrefetchTask) first;
                PrefetchTask secondTask = (PrefetchTask) second;
                PrefetchTask task = firstTask;
                PrefetchTask otherTask = secondTask;
                // Tasks without a recyclerView go last, then immediate tasks before the others,
                // then higher velocity first, then smaller distance first.
                if ((task.recyclerView == null) != (otherTask.recyclerView == null)) {
                    return task.recyclerView == null ? 1 : -1;
                }
                if (task.immediate != otherTask.immediate) {
                    return !task.immediate ? 1 : -1;
                }
                int velocityDiff = otherTask.velocity - task.velocity;
                if (velocityDiff != 0) {
                    return velocityDiff;
                }
                int distanceDiff = task.distance - otherTask.distance;
                if (distanceDiff != 0) {
                    return distanceDiff;
                }
                return 0;

            case 9:
                File file = (File) first;
                File file2 = (File) second;
                // The same instance is equal; directories come before files; otherwise names are
                // compared ignoring case.
                if (file == file2) {
                    return 0;
                }
                File left = file;
                File right = file2;
                if (left.isDirectory() && right.isFile()) {
                    return -1;
                }
                if ((left.isFile() && right.isDirectory()) != false) {
                    return 1;
                }
                return left.getName().compareToIgnoreCase(right.getName());
            default:
                // Any other mode orders ReaderInterface items by ascending order.
                ReaderInterface readerInterfaceLhs = (ReaderInterface) first;
                ReaderInterface readerInterfaceRhs = (ReaderInterface) second;
                return readerInterfaceLhs.order - readerInterfaceRhs.order;
        }
    }
}
