package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.CompareWithInstrumentsViewModel
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.utils.OakText

/**
 * What the security is compared with (`toCompareWithInstrumentsFragment` of the security's page): the compared
 * securities, each removed by its trash icon, and the market's indices, a tap adding one. The page is told of each
 * change ([updateComparison]) and draws the comparison in its graph. Its list is [CompareWithInstrumentsHandler].
 */
class CompareWithInstrumentsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    val args by lazy { CompareWithInstrumentsFragmentArgs.fromBundle(requireArguments()) }

    val viewModel: CompareWithInstrumentsViewModel by viewModels {
        viewModelFactory {
            initializer { CompareWithInstrumentsHandler(this@CompareWithInstrumentsFragment, 1)(this) as CompareWithInstrumentsViewModel }
        }
    }

    val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.security_details_compare)) { findNavController().navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(section)
        binding.recyclerView.adapter = adapter
        val observer = CompareWithInstrumentsHandler(this, 0)
        viewModel.viewData.observe(viewLifecycleOwner) { it?.let(observer) }
    }

    /** A market index tapped: the security is compared with it too. */
    fun onInstrumentClicked(instrument: Instrument) {
        viewModel.add(instrument)
        updateComparison()
    }

    /** Tells the security's page what it is compared with now. */
    fun updateComparison() {
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_IDS to viewModel.comparedIds().toTypedArray()))
    }

    companion object {
        const val RESULT_KEY = "compareWithInstruments"
        const val RESULT_IDS = "instrumentIds"
    }
}
