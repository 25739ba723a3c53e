// Stand-in for the OK Tracer SDK's sampling filter (renamed in this app's code): no feature is
// blocked.
package filters;

import ru.ok.tracer.TracerFeature;

public final class DumpFilter {
    private DumpFilter() {
    }

    public static boolean isBlocked(TracerFeature feature) {
        return false;
    }
}
