/*
 * Frame for scanPaths that keeps an Iterator in L$0 along with the latest result and label; resume
 * stores the result, sets the high bit of label and calls scanPaths with a null first argument and
 * this frame.
 */
package app.download;

import java.util.Iterator;

import coroutines.ContinuationFrame;

public final class ScanStepContinuation extends ContinuationFrame {
    public Iterator L$0;
    public Object result;
    public int label;
    public final LibraryScanner scanner;

    public ScanStepContinuation(LibraryScanner libraryScanner, ContinuationFrame completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // high bit marks the frame as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.scanner.scanPaths(null, this);
    }
}
