package util;

/**
 * Mutable holder of one value, for handing a view to a listener built before it is needed.
 */
public final class ValueHolder {
    public Object value;
}
