package se.belleto.calritix.lending.ucl.presentation.util.extensions

import android.view.WindowManager
import androidx.fragment.app.Fragment

/** Lets a step of the loan flow shrink above the keyboard, so the field typed in stays in view. */
@Suppress("DEPRECATION")
fun Fragment.prepareFragment() {
    requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}
