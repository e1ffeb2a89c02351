package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryBottomSheetFragment.PopupType
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionNationalSection
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

/**
 * The pension's questions (`pensionQuestionsFragment`, the hub's `toPensionQuestionsFragment`) on the amounts the bank
 * keeps: the national step (its help link the help sheet, its link Min Pension in the browser); its Continue has the
 * bank keep the amounts, after which the hub is told (`returnToSummaryFromQuestion`) and shown again.
 */
class PensionQuestionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel by viewModels<PensionQuestionsViewModel>()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(InventoryAdviceType.PENSION.title)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = adapter

        observeAnswers(binding, viewModel.isLoading, viewModel.error, viewModel.saved)
        viewModel.question.observe(viewLifecycleOwner) { question ->
            if (question == null) return@observe
            adapter.update(
                listOf(
                    PensionQuestionNationalSection(
                        question,
                        { answers -> viewModel.save(answers) },
                        { findNavController().navigateUp() },
                        { AdvisoryBottomSheetFragment.show(childFragmentManager, PopupType.NATIONAL_PENSION, null) },
                        { WebBrowserUtil.openWebBrowser(getString(R.string.your_pension_my_pension_url), activity) },
                        {}
                    )
                )
            )
        }
        if (viewModel.question.value == null) viewModel.load()
    }
}
