/*
 * Hosts the power-of-attorney details screen, made of a toolbar and a RecyclerView whose single
 * Groupie Section is rebuilt from view-model state. onViewCreated wires the views and then starts
 * two collectors on the view lifecycle. StateCollector handles DetailsState and EffectCollector
 * handles one-off effects, and both reach back into viewModel and section. A refresh result from
 * the revoke bottom sheet becomes an ActRevoked action.
 */
package se.belleto.calritix.powerofattorney

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.powerofattorney.analytics.PoaAnalytics
import se.belleto.calritix.powerofattorney.analytics.PoaAnalyticsPage
import se.belleto.calritix.powerofattorney.extensions.trackPage
import se.belleto.calritix.powerofattorney.viewmodel.PoaAction
import se.belleto.calritix.powerofattorney.viewmodel.PoaDetailViewModel
import se.belleto.calritix.ui.utils.OakText

class PoaDetailFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), NetworkErrorDialogHost {

    private val args: PoaDetailFragmentArgs by navArgs()
    /**
     * Built by a factory that takes the navigation args. It is internal because both collectors
     * dispatch actions through it.
     */
    internal val viewModel: PoaDetailViewModel by viewModels { PoaDetailViewModel.Factory(args) }
    private val adapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Shared with StateCollector, which replaces its items on each state that carries an act. The
     * adapter shows only this section.
     */
    internal val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        binding.toolbar.setupToolbar(
            title = OakText(R.string.power_of_attorney_title),
            onNavigationClick = { findNavController().navigateUp() },
        )

        binding.recyclerView.apply {
            adapter = this@PoaDetailFragment.adapter
        }

        // Each collect suspends until its flow ends, so state and effects need separate child
        // coroutines to run side by side. Using the view lifecycle cancels both when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }

            launch { collectEffect() }
        }

        adapter.update(listOf(section))

        trackPage("customer-profile/power-of-attorney/details")
        PoaAnalytics.trackPageView(PoaAnalyticsPage.DETAILS)

        // A missing flag reads as false, so only an explicit refresh request from the revoke sheet
        // triggers ActRevoked.
        setFragmentResultListener("poaRevokeBottomSheetListenerKey") { _, result ->
            if (result.getBoolean(PoaBottomSheetFragment.KEY_REFRESH_REQUIRED, false)) {
                viewModel.dispatch(PoaAction.ActRevoked)
            }
        }

        binding.recyclerView.applyWindowInsets()
    }

    private suspend fun collectEffect() {
        viewModel.effects.collect(EffectCollector(this@PoaDetailFragment))
    }

    private suspend fun collectState(binding: FragmentRecyclerViewWithToolbarBinding) {
        viewModel.state.collect(StateCollector(binding, this@PoaDetailFragment))
    }

    companion object {
        /**
         * Puts a dash before the last four of the first lengthOfString characters and drops
         * anything after them. For example, "1234567890" with 10 gives "123456-7890".
         * lengthOfString must be between 4 and the string's length, or substring throws.
         */
        internal fun String.insertDash(lengthOfString: Int): String {
            return substring(0, lengthOfString - 4) + "-" + substring(lengthOfString - 4, lengthOfString)
        }
    }
}
