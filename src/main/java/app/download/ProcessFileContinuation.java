/*
 * Frame for indexBook that keeps two strings in L$0 and L$1, a ComponentFactory in L$2, the latest
 * result and label. resume records the result, sets the high bit of label and calls indexBook with
 * two null arguments and this frame.
 */
package app.download;

import app.resources.util.ComponentFactory;
import coroutines.ContinuationFrame;

public final class ProcessFileContinuation extends ContinuationFrame {
    public String L$0;
    public String L$1;
    public ComponentFactory L$2;
    public Object result;
    public int label;
    public final LibraryScanner scanner;

    public ProcessFileContinuation(LibraryScanner libraryScanner, ContinuationFrame completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // high bit marks the frame as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.scanner.indexBook(null, null, this);
    }
}
