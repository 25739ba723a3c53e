// Stand-in for the OK Tracer SDK's heap-dump feature key (renamed in this app's code).
package heap;

import core.ConsumeParams;

public final class DumpSource {
    public static final ConsumeParams feature = new ConsumeParams("heap_dumps");

    private DumpSource() {
    }
}
