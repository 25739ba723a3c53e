package com.google.android.gms.internal.ads;

/**
 * View binding of a list screen: the root, a view, a second view and the list or text. Built for
 * the search history and the excluded-folders screens.
 */
public final class ListScreenBinding {
    public final int kind;
    public final boolean flag;
    public final Object n;
    public final Object o;
    public final Object p;
    public final Object q;

    public ListScreenBinding(Object n, Object o, Object p, Object q, int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
    }
}
