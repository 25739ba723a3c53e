// Stand-in for the OK Tracer SDK's heap-dump feature object (renamed in this app's code), what its
// startup initializer returns.
package heap;

public final class HeapDumpResult {
    public static final HeapDumpResult instance = new HeapDumpResult();

    private HeapDumpResult() {
    }
}
