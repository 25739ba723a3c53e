// Stand-in for the OK Tracer SDK's sampling filter (renamed in this app's code): no feature is
// blocked.
package filters;

import core.ConsumeParams;

public final class DumpFilter {
    private DumpFilter() {
    }

    public static boolean isBlocked(ConsumeParams feature) {
        return false;
    }
}
