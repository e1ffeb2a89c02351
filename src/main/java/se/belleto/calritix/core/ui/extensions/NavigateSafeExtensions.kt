package se.belleto.calritix.core.ui.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

/** The same as [navigateSafely]. */
fun Fragment.navigateSafe(directions: NavDirections) = navigateSafely(directions)
