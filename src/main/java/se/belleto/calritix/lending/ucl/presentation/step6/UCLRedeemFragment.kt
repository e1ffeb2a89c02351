/*
 * Drives the redeem step of a loan application, where the user answers yes or no to redeeming
 * debts and ticks which existing credits and external loans to redeem. Data comes from the redeem
 * view model's state (bank ids and credits) and from the activity-shared form view model
 * (existingLoans, otherLoans, coApplicant, form). showCreditList turns that data into scroll
 * adapter rows. Ticking a row flips doRedeem on the shared objects and redraws the list, while
 * updateInfoArea shows a note when nothing can be listed. The continue button and toolbar menu
 * hand off to listener classes that receive this fragment, and binding exists only between
 * onCreateView and onDestroyView, so view access goes through safe calls.
 */
package se.belleto.calritix.lending.ucl.presentation.step6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentUclRedeemBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.analytics.errors.UCLAnalyticsError
import se.belleto.calritix.lending.ucl.analytics.errors.trackUclError
import se.belleto.calritix.lending.ucl.domain.model.UCLExistingCredits
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.AlertDialog
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toolbarTitle
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lending.util.extensions.formatGroupedAmount
import se.belleto.calritix.lending.util.extensions.setupScrolling
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.utils.OakText
import java.math.BigInteger

/**
 * ManagedFragment is what requires setLoading to be overridden here.
 */
internal class UCLRedeemFragment : Fragment(R.layout.fragment_ucl_redeem),
    ManagedFragment {

    /**
     * Scoped to this fragment; its state supplies the bankIds used by getLoansToShow and the
     * credits that seed existingLoans.
     */
    val redeemViewModel by viewModels<UCLRedeemViewModel>()
    internal val navArgs by navArgs<UCLRedeemFragmentArgs>()

    /**
     * Shared across the activity, so doRedeem flags set on its loan objects here are still there
     * for later steps and for the click listeners.
     */
    val formViewModel by activityViewModels<UCLFormViewModel>()
    /**
     * Created once per fragment instance and attached again to creditList each time the view is
     * created.
     */
    private val scrollAdapter = ScrollViewAdapter()

    internal var binding: FragmentUclRedeemBinding? = null

    var wasShown = false

    /**
     * Shows exactly one of the loading indicator and the content container.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.container?.isVisible = !isLoading
    }

    fun onRedeemAnswerSelected(selectedId: Int) = binding?.run {
        creditSection.isVisible = (selectedId == R.id.radioButtonYes)

        // Internal loans are not counted here: only existing credits and the external loans that
        // pass getLoansToShow.
        val noLoansOrCredits =
            formViewModel.existingLoans.value!!.isEmpty() && getLoansToShow().isEmpty()

        if (selectedId == R.id.radioButtonYes && noLoansOrCredits) {
            // Choosing yes with nothing to redeem forces the answer back to no, which fires the
            // checked listener again with the no id and hides creditSection.
            redeemAnswer.setCheckedById(R.id.radioButtonNo)
            val isCoApp = formViewModel.coApplicant.value != null

            // Both the analytics error and the dialog message depend on whether a co-applicant
            // exists.
            if (formViewModel.coApplicant.value == null) {
                trackUclError(UCLAnalyticsError.RedeemLoansSingleMissing)
            } else {
                trackUclError(UCLAnalyticsError.RedeemLoansPluralMissing)
            }

            AlertDialog(
                requireContext(),
                getString(R.string.loan_ucl_redeem_no_loans_title_error),
                getString(if (isCoApp) R.string.loan_ucl_redeem_no_loans_disabled_savings_banks_co_app_error else R.string.loan_ucl_redeem_no_loans_disabled_savings_banks_error),
                getString(R.string.generic_close)
            ).create().show()
        }
    }

    /**
     * Only loans with isInternal exactly true count; a null flag counts as not internal.
     */
    fun internalLoans(): ArrayList<UCLOtherLoanAndCredit> =
        formViewModel.otherLoans.value!!.filterTo(ArrayList()) { it.isInternal == true }

    /**
     * A loan is kept only if every check passes: its type is secured or unsecured, its bank id is
     * not one of the two listed ids, the state's bankIds are loaded and do not contain its bank,
     * the clause for the "08999" bank does not apply, and isInternal is exactly false. Before the
     * state is loaded, this returns an empty list.
     */
    fun getLoansToShow(): ArrayList<UCLOtherLoanAndCredit> {
        // External secured/unsecured loans, skipping the excluded bank ids and the banks listed in the redeem state
        val loansToShow = formViewModel.otherLoans.value!!.filter { loan ->
            if (loan.type?.type in ExistingLoanType.securedUnsecuredLoanTypes) {
                val excludeSavingsBanks = listOf("00001", "00002")
                val loanBank = loan.bank?.bankId

                if (loanBank !in excludeSavingsBanks) {
                    val savingsBanks = redeemViewModel.state.value?.bankIds

                    if (savingsBanks != null && loanBank !in savingsBanks) {
                        val subBanks = redeemViewModel.state.value?.bankIds
                        // The cast throws ClassCastException if the current config is not a
                        // BankRuntimeConfig.
                        val ownBank = (BankConfigStore.current as BankRuntimeConfig).getBankId()

                        // A loan at bank "08999" is dropped when this app's own bank id is among
                        // the state's bankIds.
                        if (!(subBanks != null && ownBank in subBanks && loan.bank?.bankId == "08999")) {
                            return@filter loan.isInternal == false
                        }
                    }
                }
            }

            false
        }

        // The list is new, but its elements are the same objects held in otherLoans, so a tap
        // handler that changes doRedeem changes the shared data.
        return ArrayList(loansToShow)
    }

    /**
     * Does nothing without a co-applicant; the message text includes the bank's complainText and
     * the co-applicant's first name.
     */
    fun updateInfoArea() {
        formViewModel.coApplicant.value?.let { coApplicant ->
            binding?.creditInfoArea?.setText(
                OakText(
                    getString(
                        R.string.loan_ucl_redeem_no_loans_credit_info_area,
                        (BankConfigStore.current as BankRuntimeConfig).complainText,
                        coApplicant.firstName
                    )
                )
            )

            // The note appears only when there is nothing at all: no listable external loan, no
            // existing credit and no internal loan.
            binding?.creditInfoArea?.isVisible = getLoansToShow().isEmpty() &&
                    formViewModel.existingLoans.value!!.isEmpty() &&
                    !formViewModel.otherLoans.value!!.any { it.isInternal == true }
        }
    }

    /**
     * Called by the state observer, by the existingLoans collector and by each row's tap handler,
     * which redraws the whole list.
     */
    fun showCreditList(creditList: List<UCLExistingCredits>) {
        updateInfoArea()
        val loansToShow = getLoansToShow()
        // Computed from the current flags before the rows are rebuilt.
        val hasAnyToRedeem = creditList.any { it.doRedeem } || loansToShow.any { it.doRedeem }

        // Rows are cleared and rebuilt only when at least one credit or external loan can be
        // shown.
        if (creditList.isNotEmpty() || loansToShow.isNotEmpty()) {
            scrollAdapter.clear()

            scrollAdapter.add(OakDetailHeaderItem(OakText(R.string.loan_ucl_redeem_credit_list_title)))

            // Each row follows a divider and the list ends with one more at 203, giving header,
            // divider, row, divider, row, divider. Tapping a credit row flips its doRedeem in
            // place, sets the answer to yes and redraws from existingLoans.
            for (creditLoan in creditList) {
                scrollAdapter.add(OakFullBleedDividerItem())
                scrollAdapter.add(
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(
                            type = SelectionType.LEFT_CHECKBOX,
                            isSelected = creditLoan.doRedeem,
                        ),
                        firstLineConfig = MaxTextConfig(OakText(creditLoan.productCategory)),
                        secondLineConfig = MaxTextConfig(
                            OakText(
                                (BankConfigStore.current as BankRuntimeConfig).complainText
                            )
                        ),
                        thirdLineConfig = MaxTextConfig(OakText(creditLoan.fullyFormattedNumber)),
                        rightValueConfig = MaxValueConfig(
                            OakText(
                                getString(
                                    R.string.generic_amount_sek_format,
                                    creditLoan.currentCreditAmount?.amount?.formatAmount()
                                )
                            )
                        ),
                        rightSubValueConfig = MaxValueConfig(OakText(creditLoan.interestRate)),
                        onSecondaryAction = {
                            creditLoan.doRedeem = !creditLoan.doRedeem
                            binding?.redeemAnswer?.setCheckedById(R.id.radioButtonYes)
                            showCreditList(formViewModel.existingLoans.value)
                        }
                    ).applyAccessibility(true)
                )
            }

            for (loan in loansToShow) {
                scrollAdapter.add(OakFullBleedDividerItem())
                // The index is found once, when the row is built, and the tap handler writes
                // doRedeem back through the shared otherLoans list at that index.
                val loanIndex = formViewModel.otherLoans.value!!.indexOf(loan)
                scrollAdapter.add(
                    OakSelectionItem(
                        selectionConfig = SelectionConfig(
                            type = SelectionType.LEFT_CHECKBOX,
                            isSelected = loan.doRedeem,
                        ),
                        firstLineConfig = MaxTextConfig(OakText(loan.type?.displayName)),
                        secondLineConfig = MaxTextConfig(OakText(loan.bank?.displayName)),
                        thirdLineConfig = MaxTextConfig(OakText("${getString(R.string.loan_ucl_other_loans_add_loan_borrower)} ${loan.borrower?.label}")),
                        rightValueConfig = MaxValueConfig(OakText(getString(R.string.generic_negative_amount_format, loan.amount?.formatGroupedAmount()))),
                        onSecondaryAction = {
                            formViewModel.otherLoans.value[loanIndex].doRedeem = !loan.doRedeem
                            binding?.redeemAnswer?.setCheckedById(R.id.radioButtonYes)
                            showCreditList(formViewModel.existingLoans.value)
                        }
                    ).applyAccessibility()
                )
            }

            scrollAdapter.add(OakFullBleedDividerItem())
        }

        // Internal loans alone also force the answer to yes, even when nothing is ticked.
        if (hasAnyToRedeem || internalLoans().isNotEmpty()) {
            binding?.redeemAnswer?.setCheckedById(R.id.radioButtonYes)
        }
    }

    /**
     * Returns true, after showing a dialog, when the ticked total is above the requested amount.
     * For example, a requested 100000 against a ticked credit of 60000 plus an other loan of 50000
     * gives 110000, so the dialog shows and the result is true. A total equal to the request
     * returns false.
     */
    fun validateRedeemAmount(): Boolean {
        val creditList = formViewModel.existingLoans.value!!
        val otherLoans = formViewModel.otherLoans.value!!

        // A loan with no amount counts as 1, and a non-numeric amount string makes BigInteger
        // throw NumberFormatException.
        var otherLoansAmount: BigInteger = otherLoans.filter { it.doRedeem }
            .sumOf { BigInteger(it.amount ?: BigInteger.ONE.toString()) }
        var existingLoanAmount: BigInteger = BigInteger.valueOf(0L)
        for (creditLoan in creditList.filter { it.doRedeem }) {
            // Each credit amount is passed through formatAmount and then reduced to its digits
            // before parsing.
            existingLoanAmount = existingLoanAmount.add(
                BigInteger(
                    StringUtil.removeNonDigits(creditLoan.currentCreditAmount?.amount?.formatAmount())
                )
            )
        }

        val loanAmount: BigInteger = otherLoansAmount.add(existingLoanAmount)

        // A missing requested amount counts as 1.
        val loanAmountRequested: BigInteger =
            BigInteger(formViewModel.form.value!!.loanAmount?.toString() ?: BigInteger.ONE.toString())

        if (loanAmountRequested < loanAmount) {
            trackUclError(UCLAnalyticsError.RedeemTooHigh)
            AlertDialog(
                requireContext(),
                "",
                getString(
                    R.string.loan_ucl_redeem_amount_too_high_error,
                    loanAmount.toString().formatAmount().formatGroupedAmount(),
                    formViewModel.form.value!!.loanAmount?.toString()?.formatGroupedAmount()
                ),
                getString(R.string.generic_close)

            ).create().show()
            return true
        } else {
            return false
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept so other methods can reach the views and onDestroyView can drop it.
        FragmentUclRedeemBinding.inflate(inflater, container, false).let {
            binding = it
            return it.root
        }
    }

    override fun onDestroyView() {
        // Cleared so that callbacks firing after the view is gone find null instead of dead views.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // existingLoans is seeded from the state only while it is empty, so ticks already made
        // survive later state emissions.
        redeemViewModel.state.observe(viewLifecycleOwner) {
            if (formViewModel.existingLoans.value.isEmpty()) formViewModel.updateExistingLoans(it.credits)
            showCreditList(formViewModel.existingLoans.value!!)
        }
        // Each emission of otherLoans re-checks whether the info area should be visible.
        viewLifecycleOwner.lifecycleScope.launch {
            formViewModel.otherLoans.collect { updateInfoArea() }
        }

        binding?.toolbar?.run {
            setupToolbar(toolbarTitle(navArgs.isUnionFlow, null)) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            inflateMenu(R.menu.ucl_flow_call_us)
            setOnMenuItemClickListener(UCLRedeemToolbarListener(this@UCLRedeemFragment))
        }

        if (binding != null) {
            binding?.mainText?.setText(
                if (formViewModel.form.value!!.coApplicant == null) OakText(R.string.loan_ucl_redeem_main_text_single)
                else OakText(R.string.loan_ucl_redeem_main_text_co_app)
            )

            binding?.creditList?.let { scrollAdapter.attachTo(it, false) }
            // Every change of the radio selection, including one made in code, goes through
            // onRedeemAnswerSelected.
            binding?.redeemAnswer?.internalRadioGroup?.setOnCheckedChangeListener { _, id -> onRedeemAnswerSelected(id) }

            viewLifecycleOwner.lifecycleScope.launch {
                formViewModel.existingLoans.collect { showCreditList(it.orEmpty()) }
            }

            // The collector starts only if a co-applicant exists when the view is created.
            if (formViewModel.coApplicant.value != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    formViewModel.coApplicant.collect { updateInfoArea() }
                }
            }

            // Moving to the next step is handled by UCLRedeemClickListener with ACTION_NEXT_STEP.
            binding?.continueButton?.setOnClickListener(UCLRedeemClickListener(this@UCLRedeemFragment, UCLRedeemClickListener.ACTION_NEXT_STEP))
            // Cancel finishes the whole activity, not just this step.
            binding?.cancelButton?.setOnClickListener { requireActivity().finish() }

            binding?.container?.setupScrolling()
        }
        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // The step is tracked only on first creation, not when the fragment is restored from a
        // saved state.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.RedeemStep(formViewModel.analyticsData).track()
        }
    }
}
