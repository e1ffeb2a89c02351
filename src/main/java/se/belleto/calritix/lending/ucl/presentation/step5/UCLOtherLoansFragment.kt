/*
 * Shows the applicant's loans and credits held outside the bank as a list and lets the user open
 * an entry, add a new one, continue, cancel or use the toolbar menu. The list is rebuilt from the
 * view model's otherLoans flow each time it emits, and only while the view is at least started.
 * User actions go to listener and handler classes that get this fragment plus an integer code.
 * Actions coming back from the view model are handled by handleActions, which runs for the whole
 * view lifetime. The shared form view model supplies the co-applicant that picks the texts, plus
 * the analytics data.
 */
package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.initWithNav
import se.belleto.calritix.feature.loan.databinding.FragmentUclOtherLoansBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.util.extensions.setupToolbar
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lending.util.extensions.getFormattedText
import se.belleto.calritix.lending.util.extensions.setLoadingState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class UCLOtherLoansFragment : Fragment(R.layout.fragment_ucl_other_loans) {

    val loansViewModel: UCLOtherLoansViewModel by viewModels()
    val formViewModel: UCLFormViewModel by activityViewModels()
    private val navArgs: UCLOtherLoansFragmentArgs by navArgs()
    /**
     * Read from the navigation arguments on every access rather than stored.
     */
    val isUnionFlow: Boolean get() = navArgs.isUnionFlow
    val scrollAdapter = ScrollViewAdapter()

    /**
     * The same section instance is cleared and refilled on every emission, so it must be re-added
     * to the adapter after the adapter is cleared.
     */
    val loanSection = OakSection()

    /**
     * Only non-null between onCreateView and onDestroyView, so callbacks use binding?. and the
     * fragment does not keep the destroyed view hierarchy.
     */
    private var binding: FragmentUclOtherLoansBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentUclOtherLoansBinding
            .inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            toolbar.initWithNav(setupToolbar(navArgs.isUnionFlow, null), FragmentClickListener(this@UCLOtherLoansFragment, 1))
            toolbar.inflateMenu(R.menu.ucl_flow_call_us)
            toolbar.setOnMenuItemClickListener(UCLOtherLoansToolbarListener(this@UCLOtherLoansFragment))

            // Chosen once, when the view is created; a co-applicant added to the form later does
            // not change this text until the view is recreated.
            mainText.setText(if (formViewModel.form.value.coApplicant == null) {
                OakText(R.string.loan_ucl_other_loans_main_text_single_applicant)
            } else {
                OakText(R.string.loan_ucl_other_loans_main_text_not_single_applicant)
            })

            // With a co-applicant, the header is formatted with that person's first name and the
            // bank's complaint text; without one, only the complaint text is used.
            loanListHeader.setText(OakText(formViewModel.form.value.coApplicant?.run {
                getFormattedText(
                    R.string.loan_ucl_other_loans_list_header_text_not_single_applicant,
                    firstName,
                    (BankConfigStore.current() as BankRuntimeConfig).complainText)
            } ?: getFormattedText(R.string.loan_ucl_other_loans_list_header_text_single_applicant,
                (BankConfigStore.current() as BankRuntimeConfig).complainText)))

            scrollAdapter.attachTo(loanList, false)

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection is cancelled when the view stops and restarts from the flow's current
                // value when it starts again, so the list never updates a stopped view.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    loansViewModel.otherLoans.collectLatest { loans ->
                        updateLoanList(loans)
                    }
                }
            }

            continueButton.setOnClickListener(FragmentClickListener(this@UCLOtherLoansFragment, 0))
            cancelButton.setOnClickListener(FragmentClickListener(this@UCLOtherLoansFragment, 2))

            container.setLoadingState()
        }

        // Unlike the list collection, this is not limited to STARTED; it stops only when the view
        // lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            loansViewModel.handleActions(this@UCLOtherLoansFragment)
        }

        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // Tracked only on first creation, so a recreated fragment with saved state does not report
        // the step again.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.OtherLoansStep(formViewModel.analyticsData).track()
        }
    }

    /**
     * Rebuilds the list from scratch. Entries whose isInternal is null are dropped along with
     * internal ones. Two external loans give: section [divider, loan, divider, loan, divider]
     * followed by the add row.
     */
    private fun updateLoanList(loans: List<UCLOtherLoanAndCredit>) {
        scrollAdapter.clear()
        scrollAdapter.add(loanSection)
        // Only loans and credits held outside the bank are listed
        val externalLoans = loans.filter { it.isInternal == false }
        loanSection.clear()

        // The leading divider is added only when there are rows, so an empty list shows just the
        // add row.
        if (externalLoans.isNotEmpty()) {
            loanSection.add(OakFullBleedDividerItem())
        }

        externalLoans.forEach {
            // Student loans get two lines and no bank line. Both kinds of click listener receive
            // the full unfiltered list, the clicked entry and a code: 0 for student rows and 1 for
            // the others.
            if (ExistingLoanType.STUDENT == loansViewModel.getLoanType(it)) {
                loanSection.add(OakListItem(
                    firstLineConfig = MaxTextConfig(
                        OakText(it.type?.displayName)),
                    secondLineConfig = MaxTextConfig(
                        buildBorrowerText(it)),
                    rightValueConfig = MaxValueConfig(
                        buildAmountText(it)),
                    onItemClick = LoanItemClickListener(this@UCLOtherLoansFragment, loans, it, 0),
                ))
            } else {
                loanSection.add(OakListItem(
                    firstLineConfig = MaxTextConfig(
                        OakText(it.type?.displayName)),
                    secondLineConfig = MaxTextConfig(
                        OakText(it.bank?.displayName)),
                    thirdLineConfig = MaxTextConfig(
                        buildBorrowerText(it)),
                    rightValueConfig = MaxValueConfig(
                        buildAmountText(it)),
                    onItemClick = LoanItemClickListener(this@UCLOtherLoansFragment, loans, it, 1),
                ))
            }
            loanSection.add(OakFullBleedDividerItem())
        }

        // Added outside the section, so it always comes last, even when there are no external
        // loans.
        scrollAdapter.add(
            OakListItem(
                leftDrawable = R.drawable.oak_ic_add,
                firstLineConfig = MaxTextConfig(
                    OakText(R.string.loan_ucl_other_loans_add_loan_or_credit)),
                onItemClick = { UCLOtherLoansActionHandler(this@UCLOtherLoansFragment, 0).invoke() },
            ))
    }

    fun buildAmountText(credit: UCLOtherLoanAndCredit) =
        OakText(if (ExistingLoanType.STUDENT == loansViewModel.getLoanType(credit)) {
            getString(R.string.generic_kr_per_month_format_short,
                credit.amount?.formatAmount())
        } else if (loansViewModel.isLoan(loansViewModel.getLoanType(credit))) {
            "-" + getString(R.string.generic_amount_format,
                credit.amount?.toDoubleOrNull())
        } else {
            getString(R.string.generic_amount_format,
                credit.amount?.toDoubleOrNull())
        })

    /**
     * Student and loan types use the borrower wording, and all other types use the creditee
     * wording. The borrower label is then appended after a single space.
     */
    fun buildBorrowerText(credit: UCLOtherLoanAndCredit) =
        OakText(
            when (ExistingLoanType.STUDENT == loansViewModel.getLoanType(credit)
                || loansViewModel.isLoan(loansViewModel.getLoanType(credit))
            ) {
                true ->  getString(R.string.loan_ucl_other_loans_add_loan_borrower)
                false -> getString(R.string.loan_ucl_other_loans_add_loan_creditee)
            } + " " + credit.borrower?.label)

}
