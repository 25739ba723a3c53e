/*
 * Holds one shared Options instance, created with its no-argument constructor when the class
 * loads.
 */
package app.support;

import app.options.Options;

public abstract class Defaults {

    public static final Options DEFAULT_OPTIONS = new Options();
}
