/*
 * Counts one more excluded file and shows the new total: resume, run at once by invoke with
 * LazyState.UNIT, raises the scanner's counter, writes the formatted files_excluded string into
 * the scan status view and stores the total in AppSettings, both in memory and in preferences.
 */
package app.download;

import androidx.appcompat.widget.AppCompatTextView;

import app.reader.tasks.ViewResetCallback;
import app.result.LazyState;
import app.settings.AppSettings;
import app.singleton.CommonUtils;
import bindings.ScanStatusBinding;
import kotlin.coroutines.Continuation;
import coroutines.SuspendBlock;
import kotlin.jvm.functions.Function2;
import ru.quavilio.epubreader.R;
import ru.quavilio.epubreader.activity.MainActivity;
import kotlinx.coroutines.CoroutineScope;

public final class ExcludedCountUpdater extends SuspendBlock implements Function2 {
    public final LibraryScanner scanner;

    public ExcludedCountUpdater(LibraryScanner libraryScanner, Continuation completion) {
        super(completion);
        this.scanner = libraryScanner;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new ExcludedCountUpdater(this.scanner, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ExcludedCountUpdater excludedCountUpdater = (ExcludedCountUpdater) create((Continuation) completion, (CoroutineScope) scope);
        LazyState lazyState = LazyState.UNIT;
        excludedCountUpdater.resume(lazyState);
        return lazyState;
    }

    @Override
    public final Object resume(Object result) {
        CommonUtils.throwIfFailed(result);
        LibraryScanner libraryScanner = this.scanner;
        // The counter goes up before the finishing check, so it counts every call, while the text
        // and saved total change only when the activity is alive; a counter of 4 becomes 5 and the
        // string is built with 5.
        int total = libraryScanner.counter + 1;
        libraryScanner.counter = total;
        ViewResetCallback viewResetCallback = libraryScanner.dispatcher;
        MainActivity mainActivity = viewResetCallback.activity;
        if (!mainActivity.isFinishing()) {
            String string = mainActivity.getString(R.string.files_excluded, Integer.valueOf(total));
            ((AppCompatTextView) ((ScanStatusBinding) mainActivity.binding.scanStatus).excludedText).setText(string);
            AppSettings appSettings = AppSettings.getInstance();
            // The in-memory field and the PREF_FILE_SCAN_EXCLUDED_TOTAL preference get the same
            // total, keeping the two in step.
            appSettings.fileScanExcludedTotal = total;
            appSettings.prefs.putInt(total, "PREF_FILE_SCAN_EXCLUDED_TOTAL");
        }
        return LazyState.UNIT;
    }
}
