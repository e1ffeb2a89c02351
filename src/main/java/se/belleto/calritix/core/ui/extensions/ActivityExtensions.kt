package se.belleto.calritix.core.ui.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The NavController of the NavHostFragment with id [navHostId], or null when there is none. */
fun FragmentActivity.getNavController(@IdRes navHostId: Int): NavController? =
    (supportFragmentManager.findFragmentById(navHostId) as? NavHostFragment)?.navController

/** As [getNavController]. */
fun FragmentActivity.findNavControllerOrNull(@IdRes navHostId: Int): NavController? = getNavController(navHostId)

/** As [getNavController]. */
fun FragmentActivity.findNavController(@IdRes navHostId: Int): NavController? = getNavController(navHostId)

/** As [getNavController]. */
fun FragmentActivity.findNavHostController(@IdRes navHostId: Int): NavController? = getNavController(navHostId)

/** As [getNavController]. */
fun FragmentActivity.findNavControllerById(@IdRes navHostId: Int): NavController? = getNavController(navHostId)

/** As [getNavController]. */
fun FragmentActivity.findNavHost(@IdRes navHostId: Int): NavController? = getNavController(navHostId)
