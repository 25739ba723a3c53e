package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map that cannot be changed after it is built.
 */
public final class m_2 {
    private final Map<Object, Object> entries;

    public m_2(Map<?, ?> entries) {
        this.entries = Collections.unmodifiableMap(new HashMap<Object, Object>(entries));
    }

    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    public Object get(Object key) {
        return entries.get(key);
    }
}
