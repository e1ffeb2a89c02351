package se.belleto.calritix.feature.engagementmanager

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** Back to the screen before this one; from the expense control's first screen, out of it. */
fun Fragment.navigateBack() {
    if (!findNavController().popBackStack()) requireActivity().finish()
}

/** Runs [block] (which goes back) and leaves the expense control where it left no screen to show. */
fun Fragment.doOnNavigateBack(block: () -> Unit) {
    val activity = requireActivity()
    block()
    if (findNavController().currentBackStackEntry == null) activity.finish()
}

/** Whether the screen shows on a tablet (its smallest width at least 600 dp). */
val Fragment.isTablet: Boolean
    get() = resources.configuration.smallestScreenWidthDp >= 600
