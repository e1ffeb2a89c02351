/*
 * Drives the loan information screen. The amount field and the years dropdown feed
 * UCLInformationViewModel, which loads the bank's terms and asks for a new calculation example on
 * each edit. The activity-wide UCLFormViewModel takes the loan once the next button's checks pass.
 * The dropdown is filled only after the terms arrive, and the chosen entry is turned back into a
 * number by matching its text against yearsText.
 */
package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.loan.databinding.FragmentUclInformationBinding
import se.belleto.calritix.lending.ucl.domain.model.UCLCalculationSimulation
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetFragment
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType
import se.belleto.calritix.lending.util.extensions.formatCurrency

/**
 * The loan flow's first step: how much to borrow and over how many years, within the bank's
 * terms; both go into the application before the applicant's own details are asked for. Once both are chosen the
 * bank's calculation example for the loan shows, whose fees and total cost open in a sheet.
 */
class UCLInformationFragment : Fragment(R.layout.fragment_ucl_information) {

    /**
     * Read for isUnionFlow, which picks how the example is shown and is handed on to the next
     * step.
     */
    private val navArgs: UCLInformationFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so the loan chosen here is still there for later steps and refills
     * these fields when the view is made again.
     */
    private val formViewModel: UCLFormViewModel by activityViewModels()
    /**
     * Scoped to this fragment; its terms stay null until they load, and until then simulate and
     * the next button do nothing.
     */
    private val viewModel: UCLInformationViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentUclInformationBinding.bind(view)
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }
        // The values are restored before the text listeners are added, so restoring them asks for
        // no example; one is asked for once the terms arrive.
        formViewModel.form.value.loanAmount?.let { binding.loanAmountInput.setText(it.toString()) }
        formViewModel.form.value.repaymentYears?.let { binding.repaymentPeriodInput.setText(yearsText(it)) }

        // Maps the shown text back to a year count by comparing it with yearsText for 1 to
        // maxYears: with maxYears 10 and the text for 3 years it gives 3. Free text that matches
        // no entry, or maxYears 0, gives null.
        fun chosenYears(terms: MinMaxAvailable) =
            (1..terms.maxYears).firstOrNull { yearsText(it) == binding.repaymentPeriodInput.text.toString() }
        fun simulate() {
            val terms = viewModel.terms.value ?: return
            // An amount that is not a whole number becomes null, and the view model then clears
            // the example instead of asking for one.
            viewModel.simulate(binding.loanAmountInput.text?.toString()?.toIntOrNull(), chosenYears(terms))
        }

        viewModel.terms.observe(viewLifecycleOwner) { terms ->
            terms ?: return@observe
            val years = (1..terms.maxYears).map(::yearsText)
            // The adapter is replaced whenever new terms are emitted, so the list always ends at
            // the current maxYears.
            binding.repaymentPeriodInput.setAdapter(ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, years))
            // Asks for the example as soon as terms exist, so restored values get one without any
            // edit.
            simulate()
        }
        // Each keystroke cancels the running request in the view model and clears the example
        // before asking anew.
        binding.loanAmountInput.doAfterTextChanged { simulate() }
        binding.repaymentPeriodInput.doAfterTextChanged { simulate() }

        // The private loan's example gives the range of rates the bank offers; the union's (isUnionFlow) its own rate.
        viewModel.simulation.observe(viewLifecycleOwner) { simulation ->
            binding.calculationView.isVisible = simulation != null
            simulation?.let { binding.calculationView.bindSimulation(isLoansFlowWithCampaign = !navArgs.isUnionFlow, simulation = it) }
        }
        binding.calculationView.setOnClickListener(object : UCLSimulationCalculationView.OnClickListener {
            override fun onInterestInfoClicked() =
                UCLBottomSheetFragment.showSheet(parentFragmentManager, UCLBottomSheetType.UCL_QUESTION_EXAMPLE_INTEREST_RATE)

            override fun onHelpClicked() =
                UCLBottomSheetFragment.showSheet(parentFragmentManager, UCLBottomSheetType.UCL_QUESTION_EFFECTIVE_INTEREST_RATE)

            // Opens the fees and total cost screen, carrying the simulation the view hands over as
            // its argument.
            override fun onFeesClicked(simulationChange: UCLCalculationSimulation) =
                navigate(UCLInformationFragmentDirections.actionDetailedFeesCost(simulationChange))

            // Any other sheet the view asks for is shown by its type.
            override fun onBottomSheetRequested(type: UCLBottomSheetType) = UCLBottomSheetFragment.showSheet(parentFragmentManager, type)
        })

        binding.nextButton.setOnClickListener {
            // Before the terms load, a tap does nothing and no error is shown.
            val terms = viewModel.terms.value ?: return@setOnClickListener
            val amount = binding.loanAmountInput.text?.toString()?.toIntOrNull()
            val years = chosenYears(terms)
            // Each tap sets or clears both errors, so a corrected field loses its old error. With
            // terms 10000 to 300000 and an amount of 5000, the error shows both bounds as
            // currency.
            binding.loanAmountInputLayout.error = if (viewModel.isAmountAllowed(amount)) null else
                getString(R.string.loan_ucl_information_loan_amount_error, terms.minAmount.formatCurrency(), terms.maxAmount.formatCurrency())
            binding.repaymentPeriodInputLayout.error = if (years != null) null else
                getString(R.string.loan_ucl_information_repayment_period_error)
            // The loan is saved into the shared form before navigating, so the following steps can
            // read it.
            if (amount != null && years != null && viewModel.isAmountAllowed(amount)) {
                formViewModel.updateLoanInformation(amount, years)
                navigate(UCLInformationFragmentDirections.actionInfoAboutYouFragment(navArgs.isUnionFlow))
            }
        }
    }

    /**
     * Gives the plural text for a year count. It is both what the dropdown lists and what
     * chosenYears compares against, so both must use this function.
     */
    private fun yearsText(years: Int): String = resources.getQuantityString(R.plurals.loan_ucl_information_years, years, years)
}
