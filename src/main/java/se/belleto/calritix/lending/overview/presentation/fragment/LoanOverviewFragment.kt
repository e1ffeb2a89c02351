package se.belleto.calritix.lending.overview.presentation.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.overview.domain.model.LoanOverviewState
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabFragment
import se.belleto.calritix.lending.overview.presentation.fragment.section.AccommodationsLoansSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.CarLoansSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.ActiveMortgageCommitmentSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.FeedbackSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.NewCorporateLoanSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.NotifiedPaymentsSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.OngoingCasesSection
import se.belleto.calritix.lending.overview.presentation.fragment.section.ShortcutsSection
import se.belleto.calritix.core.navigation.MortgageMoreNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.mortgage.model.Collateral
import se.belleto.calritix.ui.listitems.OakListItem
import textconfig.TextConfigFactory

/**
 * The "Mina lån" tab: the homes the customer's loans are secured on, the car loans, their notified payments, the mortgage commitments in force, the loan
 * cases still open, shortcuts to the loan documents and a new loan, the corporate loan application card of a corporate
 * app, and a feedback widget.
 */
class LoanOverviewFragment : Fragment(R.layout.fragment_recycler_view) {

    private val viewModel: LoanOverviewViewModel by viewModels()

    /** Starts the feedback form, so its result comes back to this screen. */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    private var state: LoanOverviewState? = null

    private val sections by lazy {
        listOf(
            AccommodationsLoansSection(this),
            CarLoansSection(this),
            NotifiedPaymentsSection(this),
            ActiveMortgageCommitmentSection(this),
            OngoingCasesSection(this),
            NewCorporateLoanSection(this),
            ShortcutsSection(this),
            FeedbackSection(this),
        )
    }

    private val failure = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = GroupieAdapter().apply { addAll(sections + failure) }
        (parentFragment as? LoanOverviewTabFragment)?.setRecyclerView(recyclerView)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.filterNotNull().collect { state ->
                this@LoanOverviewFragment.state = state
                sections.forEach { it.update(state) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.failed.collect { failed ->
                if (failed) failure.update(listOf(OakListItem(firstLineConfig = TextConfigFactory.fromResId(R.string.loan_overview_error))))
            }
        }
    }

    fun onShortcutsDocumentClick() {
        WebBrowserUtil.openWebBrowser(state?.documentsLink, activity)
    }

    fun onShortcutsNewLoanClick() {
        (parentFragment as? LoanOverviewTabFragment)?.showNewLoanTab()
    }

    fun onShortcutsLowerAmortisationClick() {
        WebBrowserUtil.openWebBrowser(state?.lowerAmortisationLink, activity)
    }

    /** The corporate loan application starts where a new loan is chosen. */
    fun onCorporateLoanApplicationClick() = onShortcutsNewLoanClick()

    /** A home's row opens its loans. */
    fun onCollateralClick(collateral: Collateral) {
        navigate(LoanOverviewFragmentDirections.toCollateralDetailsFragment(collateral))
    }

    /** A car loan's row opens its page (the partner keeps its details: it has none at the bank). */
    fun onCarLoanClick(loan: Loan) {
        navigate(LoanOverviewFragmentDirections.toCarLoanFragment(loan))
    }

    /** The row of the loans' notified payments opens them. */
    fun onNotifiedPaymentsClick() {
        navigate(R.id.toNotifiedLoanPaymentsFragment)
    }

    /** A mortgage commitment's row opens the commitment (its [Loan.id] is the commitment's account at the bank). */
    fun onMortgageCommitmentClick(loan: Loan) {
        loan.id?.let { navigate(LoanOverviewFragmentDirections.toMortgageCommitmentFragment(it)) }
    }

    /**
     * An open case is an application, not a loan with details at the bank (they are asked by a loan's id): a tap opens
     * the mortgage paperwork's page of the step the bank has come to, where its paperwork is under way; a Mortgage More
     * case (the bank's case [Loan.id], no paperwork) opens its follow-up; else nothing.
     */
    fun onOngoingCaseClick(loan: Loan) {
        if (loan.applicationId == null && loan.id != null) {
            return startActivity(MortgageMoreNavigation.createIntent(requireContext(), loan, isOriginLoanOverview = true))
        }
        val applicationId = loan.applicationId ?: return
        val number = loan.account?.accountNumber.orEmpty()
        when (loan.documentsStep) {
            "PREPARING" -> navigate(LoanOverviewFragmentDirections.toPmfPreparedDocumentsFragment(applicationId, number))
            "SIGN_DIGITAL" -> navigate(LoanOverviewFragmentDirections.toPmfDigitalSigningFragment(applicationId, number))
            "SIGN_PHYSICAL" -> navigate(R.id.toPmfPhysicalSigningFragment)
            "WAITING" -> navigate(R.id.toPmfWaitingFragment)
            "DISBURSED" -> navigate(R.id.toPmfDisbursementFragment)
        }
    }
}
