package app.collections;

import java.util.AbstractList;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A growable list on a circular array: count elements from elementData[head] on, wrapping at the
 * end of the array, so the first element is removed without moving the others.
 */
public final class RingBuffer extends AbstractList {
    public Object[] elementData = new Object[10];
    public int head;
    public int count;

    /** The array index of a position counted from the array's start, wrapped once. */
    public int positiveIndex(int index) {
        return index >= elementData.length ? index - elementData.length : index;
    }

    @Override
    public Object get(int index) {
        Objects.checkIndex(index, count);
        return elementData[positiveIndex(head + index)];
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public void add(int index, Object element) {
        Objects.checkIndex(index, count + 1);
        if (count == elementData.length) {
            Object[] grown = new Object[count * 2];
            for (int i = 0; i < count; i++) {
                grown[i] = get(i);
            }
            elementData = grown;
            head = 0;
        }
        for (int i = count; i > index; i--) {
            elementData[positiveIndex(head + i)] = elementData[positiveIndex(head + i - 1)];
        }
        elementData[positiveIndex(head + index)] = element;
        count++;
        modCount++;
    }

    public Object removeFirst() {
        if (count == 0) {
            throw new NoSuchElementException("RingBuffer is empty.");
        }
        Object first = elementData[head];
        elementData[head] = null;
        head = positiveIndex(head + 1);
        count--;
        modCount++;
        return first;
    }
}
