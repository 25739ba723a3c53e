/*
 * Walks a FileList with a cursor that sits between elements and does every read and change through
 * the list itself, so a built list rejects remove, set and add. Remove and set act on the element
 * returned by the latest next or previous.
 */
package lists;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a FileList; changes go through the list, so a built list refuses them.
 */
public final class FileListIterator implements ListIterator {
    private final FileList list;
    private int index;
    /**
     * -1 means nothing can be removed or set: before any move, and after remove or add.
     */
    private int last = -1;

    public FileListIterator(FileList list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public final boolean hasNext() {
        return index < list.size();
    }

    @Override
    public final Object next() {
        if (index >= list.size()) {
            throw new NoSuchElementException();
        }
        last = index;
        return list.get(index++);
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final Object previous() {
        if (index <= 0) {
            throw new NoSuchElementException();
        }
        last = --index;
        return list.get(index);
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final int previousIndex() {
        return index - 1;
    }

    @Override
    public final void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        list.remove(last);
        // For example, if next returned index 2, the cursor is at 3; removing index 2 shifts later
        // elements down, so the cursor moves back to 2.
        index = last;
        last = -1;
    }

    @Override
    public final void set(Object element) {
        if (last < 0) {
            throw new IllegalStateException();
        }
        list.set(last, element);
    }

    @Override
    public final void add(Object element) {
        list.add(index++, element);
        last = -1;
    }
}
