// Stand-in for a Google Play services App Set ID internal (not served), used by AppSetIdRequest;
// only the members called are here.
package remote;

public interface PairConsumer {
    void accept(Object first, Object second);
}
