/* Stand-in for the Play Billing library's interface of a returned binder object (not the library itself). */
package ipc;

import android.os.IInterface;

public interface IntentResult extends IInterface {
}
