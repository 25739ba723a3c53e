// Stand-in for an internal of the UMP consent SDK (not served), reached through ComponentFactory's
// merged consent-loader role; only the members called are here.
package hosts;

public interface ReaderHost {
    Object get();
}
