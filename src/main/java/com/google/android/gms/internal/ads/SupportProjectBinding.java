/*
 * Holds the support screen's twenty-six views as untyped final references, a to z, each set once
 * by the constructor; one root, eight rows, sixteen texts and one summary make up that count.
 */
package com.google.android.gms.internal.ads;

/**
 * View binding of the support-project screen: the root, eight donation rows, eight price and
 * counter text pairs, and the summary text.
 */
public final class SupportProjectBinding {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final Object h;
    public final Object i;
    public final Object j;
    public final Object k;
    public final Object l;
    public final Object m;
    public final Object n;
    public final Object o;
    public final Object p;
    public final Object q;
    public final Object r;
    public final Object s;
    public final Object t;
    public final Object u;
    public final Object v;
    public final Object w;
    public final Object x;
    public final Object y;
    public final Object z;

    /**
     * Every parameter is Object, so the compiler accepts the twenty-six arguments in any order;
     * each lands in the field of the same letter, and a caller adding or moving a view must shift
     * all later arguments to keep the slots aligned with the layout.
     */
    public SupportProjectBinding(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i,
            Object j, Object k, Object l, Object m, Object n, Object o, Object p, Object q, Object r,
            Object s, Object t, Object u, Object v, Object w, Object x, Object y, Object z) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.r = r;
        this.s = s;
        this.t = t;
        this.u = u;
        this.v = v;
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
