// Stand-in for the OK Tracer SDK's HeapDumps, the heap-dump feature object its startup initializer
// returns.
package ru.ok.tracer.heap.dumps;

public final class HeapDumps {
    public static final HeapDumps instance = new HeapDumps();

    private HeapDumps() {
    }
}
