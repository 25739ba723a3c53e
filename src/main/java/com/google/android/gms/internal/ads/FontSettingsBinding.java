package com.google.android.gms.internal.ads;

/** View binding of the font settings screen: the root, the add button, the list block and its title. */
public final class FontSettingsBinding {
    public final Object m;
    public final Object n;
    public final Object o;
    public final Object p;

    public FontSettingsBinding(Object m, Object n, Object o, Object p) {
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
    }
}
