// Stand-in for the UMP consent SDK's FormError (renamed in this app's code): why consent gathering
// failed. The stand-in never fails, so none is made.
package form;

public final class ConsumeParams {
}
