package compat

import androidx.appcompat.app.AppCompatDelegate

object NightModes {
    fun setDefault(mode: Int) = AppCompatDelegate.setDefaultNightMode(mode)
}
