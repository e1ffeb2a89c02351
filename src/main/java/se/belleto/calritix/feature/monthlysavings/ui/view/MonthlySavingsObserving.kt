package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2

/** The loading and the errors of the monthly savings graph's shared view model, shown on the change of the funds' parts. */
internal fun EditAllocationFragment.observeMonthlySavings(
    viewLifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    monthlySavingsViewModel: MonthlySavingsViewModel2,
    fragmentManager: FragmentManager,
) = observeViewState(viewLifecycleOwner, adapter, monthlySavingsViewModel, fragmentManager)
