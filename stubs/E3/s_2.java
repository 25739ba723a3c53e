/* Stand-in for the Play Billing library's pending purchases setting (not the library itself). */
package E3;

public final class s_2 {
}
