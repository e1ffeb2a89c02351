package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.loan.databinding.FragmentUclInformationBinding
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.util.extensions.formatCurrency

/**
 * The loan flow's first step: how much to borrow and over how many years, within the bank's
 * terms; both go into the application before the applicant's own details are asked for.
 */
class UCLInformationFragment : Fragment(R.layout.fragment_ucl_information) {

    private val navArgs: UCLInformationFragmentArgs by navArgs()
    private val formViewModel: UCLFormViewModel by activityViewModels()
    private val viewModel: UCLInformationViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentUclInformationBinding.bind(view)
        binding.toolbar.setNavigationOnClickListener { requireActivity().finish() }
        formViewModel.form.value.loanAmount?.let { binding.loanAmountInput.setText(it.toString()) }
        formViewModel.form.value.repaymentYears?.let { binding.repaymentPeriodInput.setText(yearsText(it)) }

        viewModel.terms.observe(viewLifecycleOwner) { terms ->
            terms ?: return@observe
            val years = (1..terms.maxYears).map(::yearsText)
            binding.repaymentPeriodInput.setAdapter(ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, years))
        }

        binding.nextButton.setOnClickListener {
            val terms = viewModel.terms.value ?: return@setOnClickListener
            val amount = binding.loanAmountInput.text?.toString()?.toIntOrNull()
            val years = (1..terms.maxYears).firstOrNull { yearsText(it) == binding.repaymentPeriodInput.text.toString() }
            binding.loanAmountInputLayout.error = if (viewModel.isAmountAllowed(amount)) null else
                getString(R.string.loan_ucl_information_loan_amount_error, terms.minAmount.formatCurrency(), terms.maxAmount.formatCurrency())
            binding.repaymentPeriodInputLayout.error = if (years != null) null else
                getString(R.string.loan_ucl_information_repayment_period_error)
            if (amount != null && years != null && viewModel.isAmountAllowed(amount)) {
                formViewModel.updateLoanInformation(amount, years)
                navigate(UCLInformationFragmentDirections.actionInfoAboutYouFragment(navArgs.isUnionFlow))
            }
        }
    }

    private fun yearsText(years: Int): String = resources.getQuantityString(R.plurals.loan_ucl_information_years, years, years)
}
