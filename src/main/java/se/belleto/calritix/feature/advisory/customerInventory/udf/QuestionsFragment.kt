package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.showAlertDialog
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.RiskProfileSection
import se.belleto.calritix.ui.utils.OakText

/**
 * The questions of a part of the inventory (`questionsFragment`, argument `inventoryAdviceType`), the risk profile's as
 * the bank serves them: the intro (its help link the risk help sheet), then one question at a time, each needing an
 * answer; the last one's "Spara" has the bank keep the set, after which the hub is told (`returnToSummaryFromQuestion`)
 * and shown again.
 */
class QuestionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val viewModel by viewModels<RiskQuestionsViewModel>()
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = requireArguments().getSerializable("inventoryAdviceType") as? InventoryAdviceType ?: InventoryAdviceType.RISK
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(type.title)) { findNavController().navigateUp() }
        binding.recyclerView.adapter = adapter

        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loadingIndicator.isVisible = it }
        viewModel.questions.observe(viewLifecycleOwner) { questions ->
            if (questions == null) return@observe
            adapter.update(
                listOf(
                    RiskProfileSection(
                        questions,
                        { answers -> viewModel.answer(answers) },
                        { viewModel.start() },
                        {
                            AdvisoryBottomSheetFragment.show(
                                childFragmentManager,
                                AdvisoryBottomSheetFragment.PopupType.RISK_INTRO,
                                null
                            )
                        },
                        { findNavController().navigateUp() }
                    )
                )
            )
        }
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                viewModel.error.value = null
                showAlertDialog(getString(R.string.error_dialog_title), message.ifEmpty { getString(R.string.network_unknown_internal_error) })
            }
        }
        viewModel.saved.observe(viewLifecycleOwner) { result ->
            when (result) {
                null -> Unit
                is RepoResult.Success -> {
                    viewModel.saved.value = null
                    setFragmentResult("returnToSummaryFromQuestion", bundleOf())
                    findNavController().navigateUp()
                }
                is RepoResult.Error -> {
                    viewModel.saved.value = null
                    showAlertDialog(
                        getString(R.string.error_dialog_title),
                        result.errorMessage() ?: getString(R.string.network_unknown_internal_error)
                    )
                }
            }
        }

        if (viewModel.questions.value == null) viewModel.load()
    }
}
