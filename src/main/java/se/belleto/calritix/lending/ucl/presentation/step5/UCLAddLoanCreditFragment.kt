/*
 * Shows the screen where the applicant adds a new existing loan or credit, or edits one already
 * listed, while applying for a loan. The optional creditIndex argument picks an entry in the
 * activity-wide form view model's otherLoans list; when that entry exists, its values are filled
 * in. A view model owned by this screen supplies the accepted loan types and the lenders. Each
 * time the type or creditor changes, updateFormFields shows or hides fields to suit that choice.
 * Saving goes through a confirmation modal whose fragment result starts the save, and the savings
 * bank is picked on a separate screen that returns its choice as a fragment result.
 */
package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyNavigationWithTitle
import se.belleto.calritix.feature.loan.databinding.FragmentUclAddLoanCreditBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType
import se.belleto.calritix.lending.ucl.domain.model.CurrencyBoundary
import se.belleto.calritix.lending.ucl.domain.model.LoanLender
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lending.util.extensions.setupNestedScroll
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setDropdownContentDescription
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.linkToInputLayout

/**
 * Gives ManagedFragment its loading toggle and takes part in FieldErrorFocusHandler; the binding
 * is only valid between onCreateView and onDestroyView.
 */
class UCLAddLoanCreditFragment : Fragment(R.layout.fragment_ucl_add_loan_credit), ManagedFragment,
    FieldErrorFocusHandler {

    /**
     * Shows either the loading indicator or the form, never both; does nothing once the view is
     * gone because binding is then null.
     */
    override fun setLoading(show: Boolean) {
        binding?.loadingIndicator?.isVisible = show
        binding?.container?.isVisible = !show
    }

    /**
     * Formats the boundary's min and max amounts with formatAmount and passes them as the first
     * and second format arguments of the given string resource.
     */
    fun getLimitText(stringId: Int, creditLimit: CurrencyBoundary?): String {
        val minLimitText = creditLimit?.min?.amount?.formatAmount()
        val maxLimitText = creditLimit?.max?.amount?.formatAmount()
        return getString(stringId, minLimitText, maxLimitText)
    }

    /**
     * A null creditIndex means a new entry is being added; a non-null one is turned into a
     * position in formViewModel.otherLoans.
     */
    val navArgs: UCLAddLoanCreditFragmentArgs by navArgs()

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so each use goes through a safe call
     * and late callbacks do nothing.
     */
    var binding: FragmentUclAddLoanCreditBinding? = null
    /**
     * Scoped to this fragment: it holds the loan types, lenders and banks, plus the checks that
     * classify a type text.
     */
    val otherLoansViewModel: UCLOtherLoansViewModel by viewModels()

    /**
     * Shared by the whole activity, so otherLoans, coApplicant and analyticsData persist across
     * the application steps.
     */
    val formViewModel: UCLFormViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ucl_add_loan_credit, container, false).also { view ->
            // Init view binding class
            binding = FragmentUclAddLoanCreditBinding.bind(view)
        }
    }

    /**
     * Drops the binding before the view goes away so the fragment holds no views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Accessibility for the amount field
        binding?.amount?.let {
            setupAccessibility(it)
        }

        // Accessibility for the dropdown fields
        binding?.loanCreditType?.let {
            it.setDropdownContentDescription(null)
        }
        binding?.savingsBank?.let {
            it.setDropdownContentDescription(null)
        }
        binding?.creditor?.let {
            it.setDropdownContentDescription(null)
        }

        // Check if we came here via modification
        val headerTitle = if (navArgs.creditIndex != null) {
            OakText(R.string.loan_ucl_other_loans_add_loan_title_modify)
        } else {
            OakText(R.string.loan_ucl_other_loans_add_loan_title_new)
        }

        // Set title to the screen
        binding?.toolbar?.applyNavigationWithTitle(headerTitle) {
            findNavController().popBackStack()
        }

        // Handle back press
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }
        )

        binding?.let { it.amountText.linkToInputLayout(it.amount) }

        binding?.apply {
            // With no index, -1 is used so getOrNull returns null and no prefill happens; an index
            // past the end also skips it. For example, creditIndex 1 reads the second stored loan.
            val credit = formViewModel.otherLoans.value.getOrNull(navArgs.creditIndex?.toInt() ?: -1)
            if (credit != null) {
                // A credit with no borrower type is treated as belonging to the main applicant.
                val backer = when (credit.borrower?.type) {
                    null,
                    BorrowerType.MAIN_APPLICANT -> R.id.radioButtonMe
                    BorrowerType.CO_APPLICANT -> R.id.radioButtonCoApp
                    BorrowerType.TOGETHER_WITH_CO_APPLICANT -> R.id.radioButtonMeCoApp
                }
                credit.type?.displayName?.let { loanCreditTypeText.setText(it) }
                credit.lender?.lenderName?.let { creditorText.setText(it) }
                credit.bank?.displayName?.let { savingsBankText.setText(it) }
                credit.amount?.let { amountText.setText(it) }

                takenBy.setCheckedById(backer)
                // Runs after the texts are set so that field visibility matches the prefilled type
                // and creditor.
                updateFormFields()
            }
        }

        binding?.savingsBankText?.setOnClickListener {
            onSelectSavingsBank()
        }

        // Set coApp layout
        binding?.apply {
            val info = takenBy
            val text = takenByHeader

            // Check if coApp name exists
            formViewModel.coApplicant.value.let { user ->
                if (user != null) {
                    // Set coApp name
                    radioButtonCoApp.setText(user.firstName)
                    radioButtonMeCoApp.text = getString(R.string.loan_ucl_other_loans_add_loan_radio_me_co_app, user.firstName)

                    // Make sure its visible
                    info.isVisible = true
                    text.isVisible = true
                } else {
                    // Else hide it
                    info.isVisible = false
                    text.isVisible = false
                }
            }
        }

        // The save button only opens the confirmation modal; the save itself runs in the modal's
        // result listener below.
        binding?.saveButton?.setOnClickListener {
            findNavController().navigate(UCLAddLoanCreditFragmentDirections.showCreditInfoModalAction())
        }

        // Show the remove button when modifying an existing credit
        navArgs.creditIndex?.let { id ->
            binding?.removeButton?.isVisible = true
            binding?.removeButton?.setOnClickListener(SignUpClickHandler(28, this, id))
        }

        // Observe the lender creditor list when it updates
        otherLoansViewModel.lendersAndBanks.observe(viewLifecycleOwner) { lendersAndBanksList ->
            val currentCreditLoanType = formViewModel.otherLoans.value.getOrNull(
                navArgs.creditIndex?.toInt() ?: -1
            )?.type?.type ?: ExistingLoanType.OTHER
            // Setup for the dropdown
            setupCreditorDropdown(
                creditors = lendersAndBanksList.creditorChoices,
                type = currentCreditLoanType
            )
        }
        // The loan types the bank accepts fill the type field; picking one shows the fields it needs
        otherLoansViewModel.state.observe(viewLifecycleOwner) { state ->
            setLoading(state.loading)
            // Each new state replaces the type adapter; its click listener refreshes the dependent
            // fields.
            val typeField = binding?.loanCreditTypeText ?: return@observe
            typeField.setAdapter(ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, state.types.map { it.displayName }))
            typeField.setOnItemClickListener { _, _, _, _ -> updateFormFields() }
        }
        // Writes the returned bank name into the field; the other fields are not refreshed here.
        setFragmentResultListener(SavingsBankSelectionFragment.RESULT_KEY) { _, result ->
            binding?.savingsBankText?.setText(result.getString(SavingsBankSelectionFragment.RESULT_KEY))
        }
        // Confirming the credit information checks the form and saves the loan
        setFragmentResultListener(CreditInfoModalFragment.RESULT_KEY) { _, _ ->
            binding?.let { SignUpClickHandler(29, it, this).onClick(null) }
        }
        binding?.container?.setupNestedScroll()
        binding.let {
            applyEdgeToEdge(it?.container, it?.toolbar, it?.appBar)
        }

        // Track once showing
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.AddLoansStep(formViewModel.analyticsData).track()
        }
    }

    /**
     * Opens the savings bank picker with the DEFAULT back type, passed by its enum name; the
     * picker's choice comes back through RESULT_KEY.
     */
    private fun onSelectSavingsBank() {
        findNavController().apply {
            navigate(
                UCLAddLoanCreditFragmentDirections.actionAddLoanCreditFragmentToSavingsBankSelectionFragment(
                    backType = SavingsBankSelectionFragment.BackType.DEFAULT.name
                )
            )
        }
    }

    /**
     * Recomputes which fields, hints and texts are shown from the current type and creditor texts;
     * the view model decides which group the type text belongs to.
     */
    fun updateFormFields() {
        val localBinding = binding ?: return

        localBinding.apply {
            // Gather text into better types
            val creditorValue = creditor
            val limitValueView = amount
            val loanCreditTypeText = loanCreditTypeText.text.toString()

            // Show the remaining fields once a type is chosen
            val savingsBankValid = !loanCreditTypeText.isBlank()
            allFieldsButType.isVisible = savingsBankValid

            // Sort which element should show up
            val cardLoanType = otherLoansViewModel.isLoan(loanCreditTypeText)
            val monthLoanType = otherLoansViewModel.isMonthlyCost(loanCreditTypeText)
            val otherLoanType = otherLoansViewModel.isSurety(loanCreditTypeText)

            // Looks up the lender by the typed creditor name; its bank count decides whether the
            // savings bank field is shown.
            val flaggedLender = otherLoansViewModel.findLender(creditorText.text.toString())

            // Set loan creditor hint and visibility
            creditorValue.hint =
                if (cardLoanType) {
                    getText(R.string.loan_ucl_other_loans_add_loan_creditor1)
                } else {
                    getText(R.string.loan_ucl_other_loans_add_loan_creditor2)
                }

            // For example, a monthly-cost type hides the creditor field, and so does a surety
            // type.
            creditorValue.isVisible = !monthLoanType && !otherLoanType

            // Only show if more than one listed bank
            savingsBank.isVisible = flaggedLender.banks.size > 1 && !monthLoanType

            limitValueView.isVisible = !otherLoanType

            // Determine suffix and hint
            limitValueView.hint =
                when {
                    cardLoanType -> {
                        getText(R.string.loan_ucl_other_loans_add_loan_debt_amount)
                    }

                    monthLoanType -> {
                        getText(R.string.loan_ucl_other_loans_add_loan_monthly_cost)
                    }

                    else -> {
                        getText(R.string.loan_ucl_other_loans_add_loan_purchase_limit)
                    }
                }
            limitValueView.setSuffixText(
                if (monthLoanType) {
                    getText(R.string.generic_kr_per_month)
                } else {
                    getText(R.string.generic_kr)
                }
            )

            // Show coApp text and layout if name exists
            val loopBackVisible = !monthLoanType && formViewModel.coApplicant.value != null
            radioButtonMeCoApp.isVisible = loopBackVisible
            radioButtonCoApp.isVisible = formViewModel.coApplicant.value != null

            // Show correct "description" on select coApp
            takenByHeader.text = if (monthLoanType || cardLoanType) {
                getString(R.string.loan_ucl_other_loans_add_loan_radio_question_loan)
            } else {
                getString(R.string.loan_ucl_other_loans_add_loan_radio_question_credit)
            }

            // Show suretyInfo and its texts only for surety types
            suretyInfo.isVisible = otherLoanType
            suretyCallUs.isVisible = otherLoanType

            // Hide takenBy for surety types
            takenBy.isVisible = !otherLoanType
            takenByHeader.isVisible = !otherLoanType
        }
    }

    /**
     * Fills the creditor dropdown. Each lender is first filtered by the id of the first bank that
     * findLender returns for its name. Lenders with no bank are left out. The listed ids depend on
     * whether the app is configured as a savings bank and, for the first two, on whether the type
     * is a secured or unsecured loan type.
     */
    private fun setupCreditorDropdown(
        creditors: List<LoanLender>,
        type: ExistingLoanType
    ) {
        // Get context
        val context = requireContext()

        // Save items for adapter, and return list for processing
        val itemsAdapter = creditors
            // Leave out lenders by the id of their first bank
            .filterNot {
                when (otherLoansViewModel.findLender(it.lenderName.orEmpty()).banks.firstOrNull()?.bankId) {
                    null -> true
                    "00001", "00002" -> !AppConfigStore.getInstance().isSavingsBank() ||
                        !ExistingLoanType.securedUnsecuredLoanTypes.contains(type)
                    "08999" -> AppConfigStore.getInstance().isSavingsBank()
                    else -> {
                        false
                    }
                }
            }
            .map {
                // A lender counted as "other" is shown under one of two generic labels, chosen by
                // whether the type is a loan type; the rest keep their lender name.
                if (otherLoansViewModel.isOtherLender(it) && otherLoansViewModel.isLoanType(type)) {
                    getString(R.string.loan_ucl_other_loans_add_loan_creditor_value_other1)
                } else if (otherLoansViewModel.isOtherLender(it) && !otherLoansViewModel.isLoanType(type)) {
                    getString(R.string.loan_ucl_other_loans_add_loan_creditor_value_other2)
                } else {
                    it.lenderName
                }
            }
        // Create a new ArrayAdapter
        val dropAdapter =
            ArrayAdapter(context, R.layout.ucl_list_item, R.id.item, itemsAdapter)

        // Assign adapters to views
        val dropCatch = binding?.creditor?.editText as AutoCompleteTextView

        dropCatch.setAdapter(dropAdapter)

        // Set listeners for autocomplete views
        dropCatch.setOnItemClickListener { _, _, _, _ ->
            updateFormFields()
        }
    }

    private val section: Section = Section()
    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>().apply { add(section) }
}
