package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionSavingsGoalViewModel

/**
 * Follows the savings goal's [viewModel] on its page: its state (loading, the network error dialog in
 * [fragmentManager]); an ended goal is told to the pension overview ("deleteSavingsGoal" in [fragmentManager],
 * on which the overview loads the pensions again); a connected account that is one of the pensions opens it.
 */
fun <T> T.eventsHandler(
    lifecycleOwner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: PensionSavingsGoalViewModel,
    fragmentManager: FragmentManager,
) where T : Fragment, T : ManagedFragment {
    observeViewState(lifecycleOwner, adapter, viewModel, fragmentManager)
    viewModel.events.observe(lifecycleOwner) {
        fragmentManager.setFragmentResult("deleteSavingsGoal", Bundle())
    }
    viewModel.openPension.observe(lifecycleOwner) { entry ->
        entry ?: return@observe
        viewModel.onPensionOpened()
        findNavController().navigate(PensionSavingsGoalDetailsFragmentDirections.toPensionDetailsLandingFragment(entry))
    }
}
