package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/**
 * Goes back one step in the fragment's navigation graph; on the graph's first screen (or outside a
 * graph) it closes the activity instead.
 */
fun Fragment.navigateBack() {
    val popped = runCatching { NavHostFragment.findNavController(this).popBackStack() }.getOrDefault(false)
    if (!popped) {
        activity?.finish()
    }
}
