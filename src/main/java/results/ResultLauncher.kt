/*
 * Names an ActivityResultLauncher whose input type is Any, so launch accepts any non-null input.
 */
package results

typealias ResultLauncher = androidx.activity.result.ActivityResultLauncher<Any>
