package se.belleto.calritix.core.ui.extensions

import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import se.belleto.calritix.common.util.Router

/** Navigates with this fragment's NavController along [directions]. */
fun Fragment.navigate(directions: NavDirections) {
    NavHostFragment.findNavController(this).navigate(directions)
}

/** Navigates with this fragment's NavController to the action or destination [resId]. */
fun Fragment.navigate(@IdRes resId: Int, args: Bundle? = null) {
    NavHostFragment.findNavController(this).navigate(resId, args)
}

fun Fragment.navigateTo(directions: NavDirections) = navigate(directions)

fun Fragment.navigateToId(@IdRes resId: Int) = navigate(resId)

/** Opens the in-app destination [target]. */
fun Fragment.navigateTo(target: Router.Target) = Router.navigateTo(requireActivity(), target, null)

@JvmOverloads
fun Fragment.navigateTo(@IdRes resId: Int, args: Bundle? = null) = navigate(resId, args)

/**
 * Navigates along [directions] only when the current destination has that action, so a second
 * tap after the first one has already left the screen is ignored instead of throwing.
 */
fun Fragment.navigateSafely(directions: NavDirections) {
    val navController = NavHostFragment.findNavController(this)
    val destination = navController.currentDestination ?: return
    if (destination.getAction(directions.actionId) != null || navController.graph.findNode(directions.actionId) != null) {
        navController.navigate(directions)
    }
}

fun Fragment.navigateUp(): Boolean = NavHostFragment.findNavController(this).navigateUp()

/**
 * Allows or forbids screenshots and screen recording of this fragment's activity (for screens
 * showing codes the user must keep secret).
 */
fun Fragment.oakBankSdkCaptureScreen(allowed: Boolean) {
    val window = activity?.window ?: return
    if (allowed) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/** The same as [navigateSafely]. */
fun Fragment.safeNavigate(directions: NavDirections) = navigateSafely(directions)
