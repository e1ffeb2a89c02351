package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.bindViewModel
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetFragment
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.AlertDialog
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * The offer's first screen (step 1 of the approved offer), opened by the navigator for an approved application: what
 * the bank lends, its costs, and the way on. "Fortsätt senare" leaves the flow (the offer stays at the bank), the
 * straight-line amortisation's link explains it, "Visa fler detaljer" opens the offer's details, "Ta bort ansökan"
 * turns the offer down at the bank, "Fortsätt" takes it (step 2, the accounts).
 */
internal class UCLOfferAnswerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    private val viewModel: UCLOfferAnswerViewModel by viewModels()
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val adapter = UCLOfferAnswerAdapter(
        onBackClick = { closeLoanApplicationFlow() },
        onCalculationChange = ::onCalculationClick,
        onAdditionalInfoClick = ::onAdditionalInfoClick,
        onAdditionalInfoChange = ::onAdditionalInfoClick,
        onPrimaryClick = ::onContinueClick,
        onSecondaryClick = ::confirmDelete,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        this.binding = binding
        binding.toolbar.setupDialogToolbar(OakText()) { closeLoanApplicationFlow() }
        binding.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.filterNotNull().collect(adapter::updateState)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.deleted.collect { closeLoanApplicationFlow() }
        }
        bindViewModel(viewLifecycleOwner, null, viewModel, parentFragmentManager)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun showProgress(show: Boolean) {
        binding?.loadingIndicator?.isVisible = show
    }

    override fun retry() = viewModel.load()

    private fun onCalculationClick(calculation: UCLCalculation) {
        when (calculation) {
            UCLCalculation.STRAIGHT_LINE_AMORTISATION -> UCLBottomSheetFragment.showSheet(
                parentFragmentManager,
                UCLBottomSheetType.UCL_GREEN_STRAIGHT_AMORTISATION,
                customDescription = viewModel.state.value?.offer?.offerDetails?.amortisationTypeDetail?.description
            )
        }
    }

    /** The offer's details; the pre-contract information is a document the build does not have (README). */
    private fun onAdditionalInfoClick(option: UCLAdditionalInfoOption) {
        val offer = viewModel.state.value?.offer ?: return
        if (option == UCLAdditionalInfoOption.MORE_DETAILS) {
            navigate(UCLOfferAnswerFragmentDirections.toUCLOfferAnswerDetailsFragment(offer))
        }
    }

    /** "Fortsätt": the offer is taken in its next step, the accounts (step 2). */
    private fun onContinueClick() {
        val offer = viewModel.state.value?.offer ?: return
        navigate(UCLOfferAnswerFragmentDirections.toUCLOfferAdditionalInfoFragment(offer))
    }

    /** Asks the customer to confirm before the application, and so the offer, is deleted. */
    private fun confirmDelete() {
        AlertDialog(
            requireContext(),
            getString(R.string.loan_ucl_delete_dialog_title_main),
            getString(R.string.loan_ucl_delete_dialog_message_main),
            getString(R.string.generic_cancel),
            getString(R.string.generic_delete),
            { viewModel.deleteApplication() }
        ).create().show()
    }
}
