/*
 * Sets whether the status bar uses the light appearance (dark icons) through WindowCompat's insets
 * controller for the window's decor view. The three API-level subclasses add nothing and inherit
 * this unchanged.
 */
package insets

import android.view.Window
import androidx.core.view.WindowCompat
import extras.KeyboardHelper

/** The window's system-bar appearance, through androidx.core's insets controller for each API level. */
open class InsetsControllerLegacy(private val window: Window, keyboard: KeyboardHelper) {
    fun setLightStatusBars(light: Boolean) {
        // A controller is fetched on each call, so none is held between calls.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }
}

class InsetsController26(window: Window, keyboard: KeyboardHelper) : InsetsControllerLegacy(window, keyboard)

class InsetsController30(window: Window, keyboard: KeyboardHelper) : InsetsControllerLegacy(window, keyboard)

class InsetsController35(window: Window, keyboard: KeyboardHelper) : InsetsControllerLegacy(window, keyboard)
