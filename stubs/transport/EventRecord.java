// Stand-in for a Google data-transport internal (not served), used by ComponentFactory's merged
// event builder; only the members called are here.
package transport;

import java.util.HashMap;

public final class EventRecord {
    public EventRecord(String transportName, Integer code, EncodedPayload payload, Long eventMillis, Long uptimeMillis, HashMap metadata) {
    }
}
