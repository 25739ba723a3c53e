// Stand-in for a Google API client internal (not served), used by ComponentFactory's merged
// client-settings role; only the members called are here.
package options;

public final class ClientOptions {
    public static final ClientOptions DEFAULT = new ClientOptions();
}
