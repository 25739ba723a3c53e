/*
 * Frame for loadStorageVolumes that holds only the latest result and label besides the scanner;
 * resume stores the result, sets the high bit of label and calls loadStorageVolumes with this
 * frame, returning what it returns.
 */
package app.download;

import coroutines.ContinuationFrame;

public final class LoadContinuation extends ContinuationFrame {
    public Object result;
    public int label;
    public final LibraryScanner scanner;

    public LoadContinuation(LibraryScanner libraryScanner, ContinuationFrame completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // high bit marks the frame as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.scanner.loadStorageVolumes(this);
    }
}
