// Stand-in for the OK Tracer SDK's heap-dump feature key (renamed in this app's code).
package heap;

import ru.ok.tracer.TracerFeature;

public final class DumpSource {
    public static final TracerFeature feature = new TracerFeature("heap_dumps");

    private DumpSource() {
    }
}
