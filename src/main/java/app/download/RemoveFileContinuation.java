/*
 * Drops one scanned file record from the scanner's list: invoke builds a copy with the same
 * scanner and file and runs resume at once with LazyState.UNIT, and resume walks scannedFiles with
 * a ListIterator until it meets a match.
 */
package app.download;

import java.util.ListIterator;

import app.result.LazyState;
import app.singleton.CommonUtils;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Removes one entry equal to file from scanner.scannedFiles.
 */
public final class RemoveFileContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;
    public final ScannedFile file;

    public RemoveFileContinuation(LibraryScanner libraryScanner, ScannedFile scannedFile, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
        this.file = scannedFile;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new RemoveFileContinuation(this.scanner, this.file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RemoveFileContinuation removeFileContinuation = (RemoveFileContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        removeFileContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        ListIterator listIterator = this.scanner.scannedFiles.listIterator();
        while (true) {
            // If no entry matches, the loop stops at the end of the list and nothing changes; an
            // empty list ends it at once.
            if (!listIterator.hasNext()) {
                break;
            }
            // Matching goes through ScannedFile.equals, so both sha1 and path must agree; only the
            // first match is removed, so of two equal entries one stays.
            if (intrinsics.Checks.areEqual((ScannedFile) listIterator.next(), this.file)) {
                listIterator.remove();
                break;
            }
        }
        return LazyState.UNIT;
    }
}
