/*
 * Carries the working values of scanDirectory: a scanner in L$0, a Stack in L$1, a File array in
 * L$2, two ints, the latest result and label. resume records the incoming result, sets the high
 * bit of label and calls scanDirectory again with a null first argument and this frame.
 */
package app.download;

import java.io.File;
import java.util.Stack;

import coroutines.ContinuationFrame;

public final class DirectoryWalkContinuation extends ContinuationFrame {
    public LibraryScanner L$0;
    public Stack L$1;
    public File[] L$2;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final LibraryScanner scanner;

    public DirectoryWalkContinuation(LibraryScanner libraryScanner, ContinuationFrame completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // high bit marks the frame as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.scanner.scanDirectory(null, this);
    }
}
