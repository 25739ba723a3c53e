// Stand-in for a merged library's default options object (not served), named by Defaults; no
// members are called.
package app.options;

public final class Options {
}
