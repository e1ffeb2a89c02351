package se.belleto.calritix.common.extensions

import androidx.fragment.app.Fragment
import se.belleto.calritix.core.ui.extensions.isNightMode

/** True when the fragment is shown in the dark theme. */
fun Fragment.isNightMode(): Boolean = resources.isNightMode()
