// Stand-in for the UMP consent SDK's FormError: why consent gathering failed. The stand-in never
// fails, so none is made.
package com.google.android.ump;

public final class FormError {
}
