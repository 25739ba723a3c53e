// Stand-in for a Play Billing library internal (not served) used by EpubParser's merged billing
// logger; only the members called are here.
package transport;

import events.LogEvent;

public final class LogTransport {
    public void send(LogEvent event) {
    }
}
