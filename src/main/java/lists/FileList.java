/*
 * A list that accepts set, add and remove until build is called; after that, each of those throws
 * UnsupportedOperationException while reads still work. Elements live in a private ArrayList. Its
 * list iterators are FileListIterators, whose changes call back into these methods and so follow
 * the same rule.
 */
package lists;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * A list filled by add/addAll and then built: once built it refuses changes.
 */
public final class FileList extends AbstractList {
    private final ArrayList items = new ArrayList();
    private boolean readOnly;

    public final int count() {
        return items.size();
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Object get(int index) {
        return items.get(index);
    }

    @Override
    public final Object set(int index, Object element) {
        checkWritable();
        return items.set(index, element);
    }

    @Override
    public final void add(int index, Object element) {
        checkWritable();
        // modCount rises only on structural changes (add and remove, not set), which
        // AbstractList's own iterators and sublists use to detect concurrent change.
        modCount++;
        items.add(index, element);
    }

    @Override
    public final Object remove(int index) {
        checkWritable();
        modCount++;
        return items.remove(index);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new FileListIterator(this, index);
    }

    public final FileList build() {
        readOnly = true;
        return this;
    }

    private void checkWritable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }
}
