/*
 * Shows every holding of a fund or index. The id and name come from the fragment's arguments, the
 * view model loads exposures for that id, and each list it publishes is handed, with the name, to
 * one expanded FundExposuresSection. The section belongs to the fragment and outlives its view, so
 * each new view builds a fresh adapter around the same section.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.FundExposuresSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.FundExposuresViewModel
import se.belleto.calritix.ui.utils.OakText

/**
 * All that the fund or index holds (`toFundExposureFragment` of the security's page, whose section shows the five
 * largest): [FundExposuresSection] expanded. Arguments `instrumentId` and `instrumentName`.
 */
class FundExposureFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both are read from the arguments anew on every access. A missing key gives an empty string,
     * not an error.
     */
    private val instrumentId: String get() = requireArguments().getString("instrumentId").orEmpty()
    private val instrumentName: String get() = requireArguments().getString("instrumentName").orEmpty()

    private val viewModel by viewModels<FundExposuresViewModel> {
        viewModelFactory { initializer { FundExposuresViewModel(instrumentId) } }
    }

    private val section = FundExposuresSection(expanded = true) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(instrumentName)) { findNavController().navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(section)
        binding.recyclerView.adapter = adapter
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. A
        // recreated view gets the view model's latest exposures again right away.
        viewModel.exposures.observe(viewLifecycleOwner) { section.setExposures(instrumentName, it) }
    }
}
