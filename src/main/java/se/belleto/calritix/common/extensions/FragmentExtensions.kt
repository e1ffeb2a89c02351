package se.belleto.calritix.common.extensions

import androidx.fragment.app.Fragment
import se.belleto.calritix.core.ui.extensions.isNightMode
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil

/** True when the fragment is shown in the dark theme. */
fun Fragment.isNightMode(): Boolean = resources.isNightMode()

/** Hides the soft keyboard of this fragment's activity. */
fun Fragment.hideKeyboard() = SoftwareKeyboardUtil.hideKeyboard(activity)
