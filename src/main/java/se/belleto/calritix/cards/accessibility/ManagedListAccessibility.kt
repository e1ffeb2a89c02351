package se.belleto.calritix.cards.accessibility

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.core.ui.ManagedViewModel

/** The list of a screen that shows [viewModel]'s content, read by screen readers as the cards' lists are. */
@Suppress("UNUSED_PARAMETER")
fun setupAccessibility(viewModel: ManagedViewModel, recyclerView: RecyclerView) = recyclerView.applyAccessibility()

/** The same, for [fragment]'s list. */
@Suppress("UNUSED_PARAMETER")
fun setupAccessibility(fragment: Fragment, viewModel: ManagedViewModel, recyclerView: RecyclerView) =
    recyclerView.applyAccessibility()
