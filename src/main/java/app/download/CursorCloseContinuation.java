/*
 * Carries the working values of scanMediaStore: a Closeable in L$0, a Cursor in L$1, the latest
 * result and label. resume stores the incoming result, flags label and calls scanMediaStore again
 * with this same frame as its only argument.
 */
package app.download;

import android.database.Cursor;

import java.io.Closeable;

import coroutines.ContinuationFrame;

public final class CursorCloseContinuation extends ContinuationFrame {
    public Closeable L$0;
    public Cursor L$1;
    public Object result;
    public int label;
    public final LibraryScanner scanner;

    public CursorCloseContinuation(LibraryScanner libraryScanner, ContinuationFrame completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // high bit marks the frame as being resumed
        this.label |= Integer.MIN_VALUE;
        // Whatever scanMediaStore returns is passed back unchanged as the result of resume.
        return this.scanner.scanMediaStore(this);
    }
}
