package extras

import android.view.View

/** The view whose window's software keyboard the insets controllers act on. */
class KeyboardHelper(val view: View)
