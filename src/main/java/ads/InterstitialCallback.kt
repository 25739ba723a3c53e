/*
 * InterstitialCallback is another name for InterstitialContentListener.
 */
package ads

typealias InterstitialCallback = InterstitialContentListener
