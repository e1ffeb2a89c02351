package se.belleto.calritix.lib.accessibility.scrollviewadapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewModel

/** Shows [viewModel]'s states in [fragment] through its `setProgressVisible` (see [ManagedFragment.observeViewState]). */
fun bindManagedFragment(
    fragment: ManagedFragment,
    lifecycleOwner: LifecycleOwner,
    adapter: ScrollViewAdapter,
    viewModel: ManagedViewModel,
    fragmentManager: FragmentManager
) = fragment.observeViewState(lifecycleOwner, adapter, viewModel, fragmentManager)
