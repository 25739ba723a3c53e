/* Stand-in for the Play Billing library's immutable list (not the library itself). */
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class e_2 extends AbstractList<Object> {
    private final ArrayList<Object> items;

    private e_2(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    public static e_2 j(List<?> items) {
        return new e_2(items);
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
