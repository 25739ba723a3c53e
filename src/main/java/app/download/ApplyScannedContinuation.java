/*
 * Moves the files the scanner has buffered in its items list into the three book lists of the main
 * activity, then hands the same built list to the scanner's addBooks. invoke makes a fresh copy
 * through create and runs resume straight away with LazyState.UNIT, so all the work happens on
 * that first call and UNIT is returned.
 */
package app.download;

import java.util.ArrayList;

import app.result.LazyState;
import app.singleton.CommonUtils;
import lists.FileList;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import helpers.ListHelpers;
import ru.quavilio.epubreader.activity.BooksViewModel;
import ru.quavilio.epubreader.activity.MainActivity;
import kotlinx.coroutines.CoroutineScope;

public final class ApplyScannedContinuation extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;

    public ApplyScannedContinuation(LibraryScanner libraryScanner, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new ApplyScannedContinuation(this.scanner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ApplyScannedContinuation applyScannedContinuation = (ApplyScannedContinuation) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        applyScannedContinuation.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        // The incoming result goes through throwIfFailed before any scanner state is read.
        CommonUtils.throwIfFailed(result);
        LibraryScanner libraryScanner = this.scanner;
        // An empty buffer skips everything, so no empty list reaches the view model and addBooks
        // is not called.
        if (!libraryScanner.items.isEmpty()) {
            FileList fileList = ListHelpers.newList();
            ArrayList items = libraryScanner.items;
            // The entries are copied into a new list, so clearing items below does not empty it.
            fileList.addAll(items);
            FileList built = ListHelpers.build(fileList);
            MainActivity mainActivity = libraryScanner.dispatcher.activity;
            // The merge happens only while the activity is not finishing; the buffer is still
            // cleared and passed to addBooks either way.
            if (!mainActivity.isFinishing()) {
                BooksViewModel booksViewModel = mainActivity.booksViewModel;
                // Indexes 0, 1 and 2 each get the same built list.
                booksViewModel.mergeDetails(0, built);
                booksViewModel.mergeDetails(1, built);
                booksViewModel.mergeDetails(2, built);
                com.google.android.gms.internal.play_billing.AppHelpers.updateWidgets();
            }
            items.clear();
            libraryScanner.addBooks(built);
        }
        return LazyState.UNIT;
    }
}
