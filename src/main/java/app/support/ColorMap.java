/*
 * HashMap subtype with no members of its own; it behaves exactly like HashMap.
 */
package app.support;

import java.util.HashMap;

public final class ColorMap extends HashMap {
}
