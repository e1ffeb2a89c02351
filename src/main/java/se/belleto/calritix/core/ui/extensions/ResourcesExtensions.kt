package se.belleto.calritix.core.ui.extensions

import android.content.res.Configuration
import android.content.res.Resources

/** True when the dark theme is in use. */
fun Resources.isNightMode(): Boolean =
    (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun Resources.isDarkMode(): Boolean = isNightMode()
