/*
 * Walks a list from a starting index. hasNext rereads size, and next fails through list.get once
 * past the end.
 */
package app.collections;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates a list from the given index on.
 */
public final class ArrayIterator implements Iterator {
    private final List list;
    private int index;

    public ArrayIterator(int index, List list) {
        this.index = index;
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public Object next() {
        return list.get(index++);
    }
}
