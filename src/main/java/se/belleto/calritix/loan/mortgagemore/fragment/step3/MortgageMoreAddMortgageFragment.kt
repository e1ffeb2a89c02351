package se.belleto.calritix.loan.mortgagemore.fragment.step3

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.RadioButton
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.IdName
import se.belleto.calritix.loan.mortgagemore.model.Lender
import se.belleto.calritix.loan.mortgagemore.model.Loan
import se.belleto.calritix.loan.mortgagemore.model.LoanLender
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel

/**
 * The page to add or change a mortgage on a home of the accommodation step ("Lägg till bolån", or a mortgage added
 * tapped): its lender (a savings bank by name), its debt and, with a co-applicant, who has it. "Spara" puts it among
 * the home's mortgages and "Ta bort" takes it out; the bank keeps them with the step's answers. Its home is the one of
 * the accommodation page that opened it.
 */
class MortgageMoreAddMortgageFragment : MortgageMoreFragment() {

    private val args: MortgageMoreAddMortgageFragmentArgs by navArgs()

    /** The savings bank of a mortgage at a savings bank, once chosen. */
    var selectedSavingsBank: IdName? = null
    private var selectedLender: LoanLender? = null

    private lateinit var lenderLayout: TextInputLayout
    private lateinit var lenderField: AutoCompleteTextView
    private lateinit var savingsBankLayout: TextInputLayout
    private lateinit var savingsBankField: AutoCompleteTextView
    private lateinit var amountInput: TextInputEditText
    private lateinit var borrowerGroup: View
    private lateinit var borrowerMe: RadioButton
    private lateinit var borrowerCoApplicant: RadioButton
    private lateinit var borrowerBoth: RadioButton

    /** The accommodation page's home: its kind and place, as that page was given them. */
    private val home by lazy {
        MortgageMoreAccommodationFragmentArgs.fromBundle(findNavController().previousBackStackEntry?.arguments ?: Bundle())
    }

    override fun getLayoutId() = R.layout.fragment_mortgage_more_add_mortgage

    override fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(R.string.mortgage_more_add_mortgage_toolbar_title, false, true)

    override fun bindViews(view: View) {
        lenderLayout = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_lender_input_layout)
        lenderField = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_lender_text_view)
        savingsBankLayout = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_savings_bank_input_layout)
        savingsBankField = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_savings_bank_text_view)
        amountInput = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_amount_input)
        borrowerGroup = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_borrower_radio_group)
        borrowerMe = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_borrower_me)
        borrowerCoApplicant = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_borrower_co_applicant)
        borrowerBoth = view.findViewById(R.id.fragment_mortgage_more_add_mortgage_borrower_both)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.fragment_mortgage_more_add_mortgage_scroll_view)

        val lenders = viewModel.baseInfo.value?.inputParams?.loanLender.orEmpty().map { Lender(it, getString(it.label)) }
        lenderField.setAdapter(ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, lenders))
        lenderField.setOnItemClickListener { parent, _, position, _ -> setLender((parent.getItemAtPosition(position) as Lender).id) }
        savingsBankField.setOnItemClickListener { _, _, _, _ ->
            selectedSavingsBank = viewModel.getSavingsBanks().firstOrNull { it.name == savingsBankField.text.toString() }
        }
        borrowerGroup.isVisible = viewModel.hasCoApplicant()
        viewModel.getCoApplicant()?.firstName?.let { borrowerCoApplicant.text = it }

        // A mortgage tapped is shown as it was added.
        mortgage()?.let { loan ->
            setLender(loan.loanLender)
            if (loan.bankId != null && loan.bankName != null) {
                selectedSavingsBank = IdName(loan.bankId, loan.bankName)
                savingsBankField.setText(loan.bankName, false)
            }
            loan.cost?.let { amountInput.setText(it) }
            when {
                loan.isMainApplicantBorrower == true && loan.isCoApplicantBorrower == true -> borrowerBoth.isChecked = true
                loan.isCoApplicantBorrower == true -> borrowerCoApplicant.isChecked = true
                loan.isMainApplicantBorrower == true -> borrowerMe.isChecked = true
            }
            view.findViewById<View>(R.id.fragment_mortgage_more_add_mortgage_remove_button).isVisible = true
        }
        view.findViewById<View>(R.id.fragment_mortgage_more_add_mortgage_save_button).setOnClickListener { save() }
        view.findViewById<View>(R.id.fragment_mortgage_more_add_mortgage_remove_button).setOnClickListener {
            viewModel.setLoans(home.mode, home.index, mortgages().filterIndexed { i, _ -> i != args.index })
            navigateBack()
        }

        if (viewModel.savingsBanks.value == null) fetchSavingsBanks() else showSavingsBanks()
    }

    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)
        if (exchangeId == MortgageMoreViewModel.EXCHANGE_SAVINGS_BANKS) showSavingsBanks()
    }

    private fun showSavingsBanks() {
        savingsBankField.setAdapter(
            ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, viewModel.getSavingsBanks().mapNotNull { it.name })
        )
    }

    /** The lender chosen: a savings bank is then chosen by name; another lender drops the savings bank chosen. */
    private fun setLender(lender: LoanLender?) {
        selectedLender = lender
        lender?.let { lenderField.setText(getString(it.label), false) }
        if (lender != LoanLender.SAVINGS_BANK) {
            selectedSavingsBank = null
            savingsBankField.setText(null, false)
        }
        savingsBankLayout.isVisible = lender == LoanLender.SAVINGS_BANK
    }

    /** The home's mortgages as the application holds them. */
    private fun mortgages() = viewModel.collateral(home.mode, home.index)?.loans.orEmpty()

    private fun mortgage() = mortgages().getOrNull(args.index)

    /** The mortgage as filled in takes its place among the home's mortgages (a new one last), and the page is left. */
    private fun save() {
        val hasCoApplicant = viewModel.hasCoApplicant()
        val loan = Loan(
            loanLender = selectedLender,
            bankId = selectedSavingsBank?.id,
            bankName = selectedSavingsBank?.name,
            cost = amountInput.text?.toString()?.filterNot { it.isWhitespace() }?.ifEmpty { null },
            isMainApplicantBorrower = !hasCoApplicant || borrowerMe.isChecked || borrowerBoth.isChecked,
            isCoApplicantBorrower = hasCoApplicant && (borrowerCoApplicant.isChecked || borrowerBoth.isChecked),
        )
        val loans = mortgages()
        viewModel.setLoans(
            home.mode, home.index,
            if (args.index in loans.indices) loans.mapIndexed { i, it -> if (i == args.index) loan else it } else loans + loan
        )
        navigateBack()
    }
}
