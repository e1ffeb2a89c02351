package se.belleto.calritix.feature.paymenttransfer.account.defaultaccount

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.feature.paymenttransfer.account.defaultaccount.viewmodel.DefaultAccountOverviewViewModel

/** Follows the default account [viewModel] as any managed screen's: loading, and the error dialog in [fragmentManager]. */
internal fun DefaultAccountOverviewFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: DefaultAccountOverviewViewModel,
    fragmentManager: FragmentManager,
) = setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)
