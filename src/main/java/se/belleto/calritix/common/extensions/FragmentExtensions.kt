package se.belleto.calritix.common.extensions

import android.view.WindowManager
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.ui.extensions.isNightMode
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil

/** True when the fragment is shown in the dark theme. */
fun Fragment.isNightMode(): Boolean = resources.isNightMode()

/** Lets the screen turn off again as usual (undoes a keep-screen-on of the fragment's window). */
fun Fragment.clearKeepScreenOn() {
    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/** Hides the soft keyboard of this fragment's activity. */
fun Fragment.hideKeyboard() = SoftwareKeyboardUtil.hideKeyboard(activity)

/** Hides the soft keyboard of this activity. */
fun android.app.Activity.hideKeyboard() = SoftwareKeyboardUtil.hideKeyboard(this)

/** The same, for callers that name it so. */
fun android.app.Activity.hideSoftInput() = hideKeyboard()

fun android.app.Activity.hideSoftKeyboard() = hideKeyboard()

/** Leaves the window as a screen found it: the screen may turn off again and the soft keyboard is hidden. */
fun Fragment.resetWindowState() {
    clearKeepScreenOn()
    hideKeyboard()
}
