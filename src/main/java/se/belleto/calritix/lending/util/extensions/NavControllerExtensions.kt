package se.belleto.calritix.lending.util.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/** The navigation of the graph that holds this fragment, or null where it is shown outside a graph. */
fun Fragment.navControllerOrNull(): NavController? = runCatching { findNavController() }.getOrNull()
