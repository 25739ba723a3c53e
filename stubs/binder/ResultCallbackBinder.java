// Stand-in for a Google Play services App Set ID internal (not served), used by AppSetIdRequest;
// only the members called are here.
package binder;

import android.os.Binder;

import tasks.ResultHolder;

public class ResultCallbackBinder extends Binder {
    public ResultCallbackBinder(ResultHolder result) {
    }
}
