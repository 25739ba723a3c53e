package app.download;

import java.util.ListIterator;

import app.result.LazyState;
import app.singleton.FileTypeDetector;
import callbacks.Resumable;
import coroutines.SuspendBlock;
import functions.BinaryFunction;
import scopes.TaskScope;

/**
 * Removes one entry equal to $file from scanner.scannedFiles.
 */
public final class RemoveFileContinuation extends SuspendBlock implements BinaryFunction {
    public final LibraryScanner scanner;
    public final ScannedFile $file;

    public RemoveFileContinuation(LibraryScanner libraryScanner, ScannedFile scannedFile, Resumable completion) {
        super(completion);
        this.scanner = libraryScanner;
        this.$file = scannedFile;
    }

    @Override
    public final Resumable create(Resumable completion, Object value) {
        return new RemoveFileContinuation(this.scanner, this.$file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once with UNIT; nothing here suspends.
        RemoveFileContinuation removeFileContinuation = (RemoveFileContinuation) create((Resumable) completion, (TaskScope) scope);
        LazyState lazyState = LazyState.UNIT;
        removeFileContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        FileTypeDetector.throwIfFailed(result);
        // ListIterator.remove deletes in place without a ConcurrentModificationException.
        ListIterator listIterator = this.scanner.scannedFiles.listIterator();
        while (true) {
            if (!listIterator.hasNext()) {
                break;
            }
            // Only the first equal entry is removed. Later duplicates stay, and with no match the
            // list is unchanged.
            if (intrinsics.Checks.areEqual((ScannedFile) listIterator.next(), this.$file)) {
                listIterator.remove();
                break;
            }
        }
        return LazyState.UNIT;
    }
}
