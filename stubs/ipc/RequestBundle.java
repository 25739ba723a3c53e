/* Stand-in for the Play Billing library's interface of a binder object passed with a request (not the library itself). */
package ipc;

import android.os.IInterface;

public interface RequestBundle extends IInterface {
}
