/*
 * Runs a form for adding, editing or removing one existing loan or credit in a mortgage
 * application, picked by navArgs.loanIndex. onViewCreated prefills the form from the stored loan
 * at that index, if there is one. onResume and every handled response call refreshState, which
 * loads base info, then loans, then savings banks, one request per call, and builds the dropdowns
 * once all three are present. Picks in the dropdowns go through setLoanType or setLoanLender,
 * which reset dependent fields and then call updateViews to set hints and visibility. Save passes
 * the selections to viewModel.addLoan, remove calls removeLoan, and both then navigate up.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreAddOtherLoanOrCreditBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setupDropdown
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.common.model.LoanType
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.IdName
import se.belleto.calritix.loan.mortgagemore.model.Lender
import se.belleto.calritix.loan.mortgagemore.model.LoanLender
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

class MortgageMoreAddOtherLoanOrCreditFragment : MortgageMoreFragment(), FieldErrorFocusHandler {

    /**
     * Holds the single "call us" row shown for surety loans; updateViews attaches the adapter
     * wrapping it to recyclerViewCallUs and fills it.
     */
    private val section = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().also { it.add(section) }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    private var binding: FragmentMortgageMoreAddOtherLoanOrCreditBinding? = null

    private val navArgs: MortgageMoreAddOtherLoanOrCreditFragmentArgs by navArgs()

    /**
     * Null until a type is picked or prefilled; updateViews decides every field's visibility from
     * it, and save passes it to addLoan.
     */
    private var selectedLoanType: ExistingLoanType? = null
    /**
     * Set from the lender dropdown or prefill; setLoanType forces it to OTHER for STUDENT and to
     * null for any other type change.
     */
    private var selectedLoanLender: LoanLender? = null
    /**
     * Both adapters are built anew on every setupDropdowns call from the loaded base info.
     */
    private lateinit var loanTypeAdapter: ArrayAdapter<LoanType>
    private lateinit var loanLenderAdapter: ArrayAdapter<Lender>
    /**
     * Only used when the lender is SAVINGS_BANK; every change of type or lender sets it back to
     * null.
     */
    private var selectedSavingsBank: IdName? = null
    /**
     * setupDropdowns can run many times per view, on each resume and response, and
     * addTextChangedListener adds instead of replacing, so this flag keeps each watcher to one per
     * view.
     */
    private var textWatchersAdded = false

    fun setLoading(loading: Boolean) {
        // While loading, both action buttons are disabled, so a second save or remove cannot be sent
        // at the same time.
        ViewUtil.setEnabled(!loading, binding?.saveButton, binding?.removeButton)
    }

    /**
     * After the base class handles the response, refreshState either sends the next missing
     * request or builds the form.
     */
    override fun handleResponse(
        response: HttpResponse?,
        exchangeId: String,
        bundledData: Bundle
    ) {
        super.handleResponse(response, exchangeId, bundledData)
        refreshState()
    }

    /**
     * Tracks the page as analytics step 5, then refreshes so the form loads or rebuilds.
     */
    override fun onResume() {
        super.onResume()
        val analyticsLoanData = viewModel.analyticsData()
        MortgageMoreApplicationAdobeFlowStep.AddLoanOrCreditStep(
            AdobeStep.Step(5),
            "add-loan-or-credit",
            null,
            analyticsLoanData
        ).track()
        refreshState()
    }

    override fun onDestroyView() {
        // Reset before the binding is dropped so the next view's setupDropdowns adds its watchers
        // again.
        textWatchersAdded = false
        binding = null
        super.onDestroyView()
    }

    override fun getAnalyticsInfo() =
        AnalyticsInfo(getScreenName())

    /**
     * The fully qualified class name as a fixed string, reported by getAnalyticsInfo.
     */
    fun getScreenName(): String =
        "se.belleto.calritix.loan.mortgagemore.fragment.step5.MortgageMoreAddOtherLoanOrCreditFragment"

    /**
     * Does nothing when the type is unchanged, so picking the same type again keeps the entered
     * amount and lender.
     */
    private fun setLoanType(loanType: ExistingLoanType?) {
        if (selectedLoanType != loanType) {
            binding?.loanTypeTextInputLayout?.error = null
            selectedLoanType = loanType

            // A new type clears the amount, the borrower and lender errors, the lender text and
            // the savings bank, since the amount's meaning and the lender choices depend on the
            // type.
            binding?.amountInput?.text?.clear()
            binding?.borrowerRadioGroupContainer?.setErrorState(false)
            binding?.loanLenderTextInputLayout?.error = null

            // A null type leaves whatever text the type field already shows.
            loanType?.let {
                binding?.loanTypeTextView?.setText(
                    getString(it.displayName),
                    false
                )
            }

            // The lender field is hidden for STUDENT in updateViews, so a student loan gets OTHER
            // with no user pick; any other type starts with no lender.
            selectedLoanLender = when (selectedLoanType) {
                ExistingLoanType.STUDENT -> LoanLender.OTHER
                else -> null
            }
            binding?.loanLenderTextView?.setText(null, false)

            selectedSavingsBank = null
            updateViews()
        }
    }

    /**
     * Builds the type, lender and savings bank dropdowns, wires the buttons and radio buttons, and
     * ends with updateViews. The setOn...Listener calls replace earlier ones, so repeating them
     * stacks nothing; only the text watchers are guarded by addWatchers, which is worked out once
     * at the start.
     */
    private fun setupDropdowns() {
        val addWatchers = binding != null && !textWatchersAdded
        if (addWatchers) textWatchersAdded = true
        loanTypeAdapter = ArrayAdapter(
            requireContext(),
            R.layout.ucl_list_item,
            R.id.item,
            mutableListOf()
        )

        loanTypeAdapter.addAll(
            (viewModel.baseInfo.value?.inputParams?.existingLoanTypes ?: emptyList()).map {
                LoanType(it, getString(it.displayName))
            }
        )
        // A null constraint makes ArrayAdapter's filter show its full list, so the dropdown shows
        // every item.
        loanTypeAdapter.filter.filter(null)

        binding?.apply {
            loanTypeTextView.apply {
                setAdapter(loanTypeAdapter)
                setOnItemClickListener { _, _, position, _ ->
                    setLoanType(loanTypeAdapter.getItem(position).id)
                    clearFocus()
                }
            }
        }
        binding?.loanTypeTextInputLayout?.setupDropdown(null)
        // An empty field shows the "main" hint and a filled one shows the "title" hint; the lender
        // and savings bank watchers below follow the same rule.
        if (addWatchers) binding?.loanTypeTextView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    binding?.loanTypeTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_type_picker_main)
                } else {
                    binding?.loanTypeTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_type_picker_title)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding?.loanTypeTextInputLayout?.let(::setupAccessibility)


        loanLenderAdapter = ArrayAdapter(
            requireContext(),
            R.layout.ucl_list_item,
            R.id.item,
            mutableListOf()
        )


        // Empty when base info or its input params are missing, which leaves the lender dropdown
        // empty.
        val lenderItems = viewModel.baseInfo.value?.inputParams?.loanLender ?: emptyList()
        loanLenderAdapter.addAll(
            (lenderItems).map {
                Lender(it, getString(it.label))
            }
        )

        loanLenderAdapter.filter.filter(null)

        binding?.apply {
            loanLenderTextView.apply {
                setAdapter(loanLenderAdapter)
                setOnItemClickListener { _, _, position, _ ->
                    setLoanLender(loanLenderAdapter.getItem(position).id)
                    clearFocus()
                }
            }
        }
        binding?.loanLenderTextInputLayout?.setupDropdown(null)
        if (addWatchers) binding?.loanLenderTextView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    binding?.loanLenderTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_loan_lender_picker_main)
                } else {
                    binding?.loanLenderTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_loan_lender_picker_title)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding?.loanLenderTextInputLayout?.let(::setupAccessibility)

        // Labels the co-applicant button with that person's first name; with no co-applicant or no
        // name, the layout's text stays.
        viewModel.getCoApplicant()?.firstName?.let {
            binding?.radioButtonCoApplicant?.setText(it)
        }

        binding?.inputLayout?.let(::setupAccessibility)

        if (addWatchers) binding?.savingsBankTextView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    binding?.savingsBankTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_savings_bank_main)
                } else {
                    binding?.savingsBankTextInputLayout?.hint =
                            getString(R.string.mortgage_more_add_other_loan_or_credits_savings_bank_title)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Borrower type is null when no radio is checked, which happens when the borrower section
        // is hidden for a single applicant. Cost is sent as the raw field text, and bank id and
        // name stay null unless a savings bank was picked. Navigation happens right after addLoan
        // returns.
        binding?.saveButton?.setOnClickListener {
            viewModel.addLoan(
                index = navArgs.loanIndex,
                type = selectedLoanType,
                lender = selectedLoanLender,
                borrowerType = when {
                    binding?.radioButtonMe?.isChecked == true -> BorrowerType.MAIN_APPLICANT
                    binding?.radioButtonCoApplicant?.isChecked == true -> BorrowerType.CO_APPLICANT
                    binding?.radioButtonBoth?.isChecked == true -> BorrowerType.SHARED
                    else -> null
                },
                cost = binding?.amountInput?.text?.toString(),
                bankId = selectedSavingsBank?.id,
                bankName = selectedSavingsBank?.name
            )
            findNavController().navigateUp()
        }

        binding?.removeButton?.setOnClickListener {
            // Removes the entry at the same index this screen was opened with.
            viewModel.removeLoan(navArgs.loanIndex)
            findNavController().navigateUp()
        }

        binding?.savingsBankTextInputLayout?.let(::setupAccessibility)
        binding?.savingsBankTextInputLayout?.setupDropdown(null)
        binding?.savingsBankTextView?.setAdapter(
            ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, viewModel.getSavingsBanks().mapNotNull { it.name })
        )
        // The pick is mapped back to a bank by matching the field's text against names, and the
        // first match wins: with two banks named the same, the first is chosen. With no match the
        // selection becomes null.
        binding?.savingsBankTextView?.setOnItemClickListener { _, _, _, _ ->
            selectedSavingsBank = viewModel.getSavingsBanks()
                .filter { it.name == binding?.savingsBankTextView?.text.toString() }
                .getOrNull(0)
            selectedSavingsBank?.let {
                binding?.savingsBankTextView?.setText(it.name, false)
            }
        }

        // Checking or unchecking any borrower option clears the borrower error shown by
        // validation.
        binding?.radioButtonMe?.setOnCheckedChangeListener { _, _ ->
            binding?.borrowerRadioGroupContainer?.setErrorState(false)
        }
        binding?.radioButtonCoApplicant?.setOnCheckedChangeListener { _, _ ->
            binding?.borrowerRadioGroupContainer?.setErrorState(false)
        }
        binding?.radioButtonBoth?.setOnCheckedChangeListener { _, _ ->
            binding?.borrowerRadioGroupContainer?.setErrorState(false)
        }

        // Any edit to the amount clears its error.
        if (addWatchers) binding?.amountInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding?.inputLayout?.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Brings visibility and hints in line with the current selection after the rebuild.
        updateViews()
    }

    /**
     * Unlike setLoanType, this runs even when the lender is unchanged, so picking the same lender
     * again still clears the savings bank.
     */
    private fun setLoanLender(loanLender: LoanLender?) {
        binding?.loanLenderTextInputLayout?.error = null
        selectedLoanLender = loanLender
        loanLender?.let {
            val loanLenderText = getString(it.label)
            binding?.loanLenderTextView?.setText(
                loanLenderText,
                false
            )
        }
        selectedSavingsBank = null
        binding?.savingsBankTextView?.setText(null, false)
        updateViews()
    }

    /**
     * Works out hints and visibility from selectedLoanType, selectedLoanLender and whether there
     * is a co-applicant. For example, STUDENT shows a monthly cost field with a kr-per-month
     * suffix, while MORTGAGE asks for the current debt in kr. A type not listed here keeps the
     * previous hint.
     */
    private fun updateViews() {

        when (selectedLoanType) {
            ExistingLoanType.STUDENT -> {
                binding?.inputLayout?.hint =
                        getString(R.string.mortgage_more_add_other_loan_or_credits_input_monthly_cost)
                binding?.inputLayout?.suffixText = getString(R.string.generic_kr_per_month)
            }
            ExistingLoanType.MORTGAGE,
            ExistingLoanType.SECURED_CONSUMER_LOAN,
            ExistingLoanType.UNSECURED_CONSUMER_LOAN -> {
                binding?.inputLayout?.hint =
                        getString(R.string.mortgage_more_add_other_loan_or_credits_input_current_debt_amount)
                binding?.inputLayout?.suffixText = getString(R.string.generic_kr)
            }

            ExistingLoanType.OVERDRAFT,
            ExistingLoanType.CREDIT_CARD -> {
                binding?.inputLayout?.hint =
                        getString(R.string.mortgage_more_add_other_loan_or_credits_input_purchase_and_credit_limit)
                binding?.inputLayout?.suffixText = getString(R.string.generic_kr)
            }
            else -> {
            }

        }

        // With no type or SURETY there is no amount to enter, so the field is hidden.
        binding?.inputLayout?.visibility = when (selectedLoanType) {
            null,
            ExistingLoanType.SURETY -> View.GONE
            else -> View.VISIBLE
        }

        // Lender is asked only for types that have one to pick; STUDENT has OTHER set by
        // setLoanType.
        binding?.loanLenderTextInputLayout?.visibility = when (selectedLoanType) {
            null,
            ExistingLoanType.SURETY,
            ExistingLoanType.STUDENT -> View.GONE
            else -> View.VISIBLE
        }

        // The surety text has the phone number from viewModel filled into the string.
        val instructionText = getString(
            R.string.mortgage_more_add_other_loan_or_credits_selection_surety_description,
            viewModel.getPhoneNumber()
        )

        binding?.suretyDescription?.apply {
            visibility = if (selectedLoanType == ExistingLoanType.SURETY) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding?.suretyDescription?.contentText = instructionText
        }

        binding?.recyclerViewCallUs?.apply {
            visibility = if (selectedLoanType == ExistingLoanType.SURETY) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The layout manager and adapter are set again on every call, along with the
            // visibility.
            layoutManager = LinearLayoutManager(context)
            adapter = this@MortgageMoreAddOtherLoanOrCreditFragment.adapter
        }
        // Replaces the one row; tapping it opens the dialer with the number filled in. ACTION_DIAL
        // does not place the call.
        section.update(
            listOf(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_smartphone,
                    firstLineConfig = MaxTextConfig.create(
                        OakText(getString(R.string.mortgage_more_add_other_loan_or_credits_link_call_us))
                    ),
                    secondLineConfig = MaxTextConfig.create(
                        OakText(viewModel.getPhoneNumber())
                    ),
                    onItemClick = {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + viewModel.getPhoneNumber())))
                    }
                )
            ), true
        )

        // Example: with a co-applicant and CREDIT_CARD, the credit text shows with all three
        // options. For STUDENT, "both" is unchecked and hidden, so SHARED cannot be saved for a
        // student loan.
        if (shouldShowBorrowerSection()) {
            val isStudentLoan = selectedLoanType == ExistingLoanType.STUDENT
            val borrowerStringId = when (selectedLoanType) {
                ExistingLoanType.STUDENT -> R.string.mortgage_more_add_other_loan_or_credits_selection_student_description
                ExistingLoanType.OVERDRAFT,
                ExistingLoanType.CREDIT_CARD -> R.string.mortgage_more_add_other_loan_or_credits_selection_credit_description
                else -> R.string.mortgage_more_add_other_loan_or_credits_selection_borrower_description
            }

            binding?.borrowerTitle?.setText(borrowerStringId)
            binding?.borrowerRadioGroupContainer?.visibility = View.VISIBLE
            binding?.radioButtonBoth?.visibility = if (isStudentLoan) {
                binding?.radioButtonBoth?.isChecked = false
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            // Hiding the group leaves any earlier check in place; save still reads it.
            binding?.borrowerRadioGroupContainer?.visibility = View.GONE
            binding?.radioButtonBoth?.visibility = View.GONE
        }
        // The savings bank picker shows only when the lender is SAVINGS_BANK.
        binding?.savingsBankTextInputLayout?.visibility = when (selectedLoanLender) {
            LoanLender.SAVINGS_BANK -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * False for a single applicant; with a co-applicant, true for any chosen type except SURETY.
     */
    private fun shouldShowBorrowerSection(): Boolean {
        val isSingle = !viewModel.hasCoApplicant()
        return if (isSingle) {
            false
        } else {
            when (selectedLoanType) {
                null, ExistingLoanType.SURETY -> false
                else -> true
            }

        }
    }

    /**
     * Sends at most one request per call. Each response's handleResponse calls this again, so a
     * first resume with nothing loaded steps through base info, loans and savings banks before
     * setupDropdowns runs.
     */
    private fun refreshState() {
        if (!isReady()) {
            when {
                viewModel.baseInfo.value == null -> requestBaseInfo()
                viewModel.loansResponse.value == null -> viewModel.requestLoans()
                // The savings banks of the lender picker.
                viewModel.savingsBanks.value == null -> fetchSavingsBanks()
                else -> setupDropdowns()
            }
        } else {
            setupDropdowns()
        }
    }

    /** Whether all that the form is built from is loaded. */
    private fun isReady() = viewModel.baseInfo.value != null && viewModel.loansResponse.value != null && viewModel.savingsBanks.value != null

    /**
     * Header shows the add-loan toolbar title.
     */
    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig =
        FocusedHeader.FocusedHeaderConfig(
            R.string.mortgage_more_add_other_loan_or_credits_toolbar_title,
            false,
            true,
        )

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_add_other_loan_or_credit

    /**
     * Binds to the scroll view, then prefills only when a stored loan exists at loanIndex. A new
     * entry keeps the empty form, and the remove button is made visible only in the prefill
     * branch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentMortgageMoreAddOtherLoanOrCreditBinding.bind(
            view.findViewById(R.id.fragment_mortgage_more_add_other_loan_or_credit_scroll_view)
        )
        setScrollView(R.id.fragment_mortgage_more_add_other_loan_or_credit_scroll_view)

        viewModel.getLoans()?.getOrNull(navArgs.loanIndex)?.let {
            // setLoanType must run first: it clears lender, savings bank and amount, so the stored
            // values set after it are not wiped.
            setLoanType(it.loanType)
            // The lender is assigned directly rather than through setLoanLender, so the savings
            // bank restored below is not cleared again.
            selectedLoanLender = it.loanLender
            binding?.loanLenderTextView?.setText(it.loanLender?.let { lender -> getString(lender.label) }, false)
            selectedLoanLender = it.loanLender
            if (selectedLoanLender == LoanLender.SAVINGS_BANK) {
                // A savings bank is restored only when both id and name were stored.
                if (it.bankId != null && it.bankName != null) {
                    selectedSavingsBank = IdName(id = it.bankId!!, name = it.bankName!!)
                    binding?.savingsBankTextView?.setText(selectedSavingsBank?.name, false)
                }
            }
            // The amount is set only when a cost was stored; otherwise the field stays empty after
            // setLoanType cleared it.
            if (it.cost != null) binding?.amountInput?.setText(it.cost)
            when (it.borrower) {
                BorrowerType.MAIN_APPLICANT -> binding?.radioButtonMe?.isChecked = true
                BorrowerType.CO_APPLICANT -> binding?.radioButtonCoApplicant?.isChecked = true
                BorrowerType.SHARED -> binding?.radioButtonBoth?.isChecked = true
                else -> Unit
            }
            // Needed again because the lender was set directly, so the savings bank field's
            // visibility would otherwise stay stale.
            updateViews()
            binding?.removeButton?.visibility = View.VISIBLE
        }
    }

    companion object
}
