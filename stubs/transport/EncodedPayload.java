// Stand-in for a Google data-transport internal (not served), used by ComponentFactory's merged
// event builder; only the members called are here.
package transport;

public final class EncodedPayload {
}
