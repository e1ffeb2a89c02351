/*
 * Lists the customer's cancelled insurances from the overview's view model, which is shared across
 * the insuranceOverviewNavigation graph. This screen shows what the overview has already loaded
 * and makes no call of its own. Each time insuranceDetails changes, the whole list is rebuilt with
 * one row per insurance.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceListType
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The customer's ended insurances, which the overview's "Avslutade försäkringar" opens
 * (`toCancelledInsurancesListFragment`): the overview's answer from the bank, kept in the graph's view model.
 */
class CancelledInsurancesListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The view model is scoped to the navigation graph, so this returns the instance the overview
     * filled. The Factory runs only if no instance exists yet.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(InsuranceListType.CANCELLED.resId)) { findNavController().navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter
        // The observer is tied to the view's lifecycle and is dropped with the view. A null answer
        // or a null cancelled list gives an empty list, and the end-date line is left out when
        // endDate is null.
        overviewViewModel.insuranceDetails.observe(viewLifecycleOwner) { insurances ->
            adapter.update(insurances?.cancelled?.insurances.orEmpty().map { insurance ->
                OakListItem(
                    firstLineConfig = TextConfig(OakText(insurance.name)),
                    secondLineConfig = TextConfig(OakText(insurance.insuranceNumber)),
                    thirdLineConfig = insurance.endDate?.let { TextConfig(OakText(getString(R.string.overview_insurance_ended, it))) },
                )
            })
        }
    }
}
