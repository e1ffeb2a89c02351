/*
 * Shows and submits the pregnancy sign-up's payment step. The price comes from the monthlyPremium
 * argument, and the due-date summary comes from the graph-scoped pregnancy view model. The account
 * list comes from a request started at the end of onViewCreated, and the fields accounts and
 * chosen hold that list and the index the customer taps through. The continue button posts the
 * product type, due date and account to the application link, with the sending flag guarding
 * against a second request. On success it asks the overview's view model to reload before popping
 * back to the overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeApplicationResponse
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModel
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccount
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccountsResponse
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/**
 * The pregnancy sign-up's payment step (the sign-up has no approve step, so this last step approves): the price, the due date (the view model's
 * summary), the contract period, the direct debit from one of the accounts the bank offers (link
 * InsuranceNonLifeLifePaymentAccounts; a tap takes the next one), what follows
 * the birth; "Godkänn" sends the application (link InsuranceNonLifeLifeApplication) and, once the bank keeps the
 * insurance, goes back to the overview, which lists it; the bank's refusal shows above the button.
 */
class InsuranceSignUpPregnancyPaymentFragment : Fragment(R.layout.fragment_insurance_sign_up_pregnancy_payment) {

    /**
     * The graph id and factory are the same as the need step's, so this is the instance that holds
     * the answers and the selected due date.
     */
    val pregnancyViewModel by navGraphViewModels<InsuranceSignUpPregnancyViewModel>(R.id.nav_graph_insurances_pregnancy_sign_up) {
        pregnancyViewModelFactory
    }

    /**
     * Scoped to the outer overview graph, so the reload requested after a successful application
     * reaches the instance that lives for as long as that graph.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    /**
     * Empty until the accounts request answers, and it stays empty if that request fails or is
     * never sent.
     */
    private var accounts: List<TpdPaymentAccount> = emptyList()
    /**
     * Index into accounts. It starts at 0 and changes only through taps on a non-empty list.
     */
    private var chosen = 0
    /**
     * True while an application request is in flight. Only the failure callback resets it; on
     * success the step leaves the screen.
     */
    private var sending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(pregnancyViewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        // A missing argument gives null, and setting null text leaves priceValue empty.
        val monthly = requireArguments().getSerializable("monthlyPremium") as BigDecimal?
        view.findViewById<TextView>(R.id.priceValue).text =
            monthly?.let { getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
        // Without a details item or its detailInfo, the about title and the due date keep whatever
        // text the layout gives them.
        pregnancyViewModel.getDetailsListItem()?.detailInfo?.let { info ->
            view.findViewById<TextView>(R.id.aboutTitle).text = info.sectionTitle
            // Each detail row becomes one formatted line, so two rows give two lines joined by a
            // newline.
            view.findViewById<TextView>(R.id.dueDateValue).text =
                info.detailsList.joinToString("\n") { getString(R.string.p13_pregnancy_detail_row, it.content, it.value) }
        }
        val accountValue = view.findViewById<TextView>(R.id.accountValue)
        accountValue.setOnClickListener {
            // Cycles through the list: with three accounts, chosen 2 becomes (2 + 1) % 3 = 0. With
            // no accounts, chosen stays put and showAccount clears the text.
            if (accounts.isNotEmpty()) chosen = (chosen + 1) % accounts.size
            showAccount(accountValue)
        }
        view.findViewById<View>(R.id.continueButton).setOnClickListener { apply(view) }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }

        // The click listeners are already set before this early return, so cancel still works
        // without the link. Only the account field stays empty.
        val link = TdeLinkProvider.getLink("InsuranceNonLifeLifePaymentAccounts") ?: return
        InsuranceSignUpLoader(requireContext()).load(
            TdeRestRequest(link),
            TpdPaymentAccountsResponse::class.java,
            {
                // A null list from the server becomes empty. chosen needs no reset, because taps
                // cannot move it while the list is empty.
                accounts = it.accounts.orEmpty()
                showAccount(accountValue)
            },
            { showError(view, it) }
        )
    }

    private fun showAccount(accountValue: TextView) {
        // getOrNull turns an index outside the list into null text instead of an exception.
        accountValue.text = accounts.getOrNull(chosen)?.let { getString(R.string.p13_pregnancy_account, it.name, it.accountNumber) }
    }

    private fun showError(view: View, error: TdeErrorResponse) {
        val text = view.findViewById<TextView>(R.id.errorText)
        text.isVisible = true
        // Prefers the first general error message and falls back to the response's plain text.
        text.text = error.errorMessages?.getGeneral()?.firstOrNull()?.message ?: error.plainText
    }

    /** Sends the application once: the product, the due date and the account of the direct debit. */
    private fun apply(view: View) {
        // Repeated taps while a request runs are ignored.
        if (sending) return
        // Without the link, the step returns before sending is set, so a later tap can try again.
        val link = TdeLinkProvider.getLink("InsuranceNonLifeLifeApplication") ?: return
        // The values are captured when the tap happens. A missing date or account puts null under
        // its key.
        val requestBody = mapOf(
            "productType" to pregnancyViewModel.productType.name,
            "dueDate" to pregnancyViewModel.dateSection.value.selectedDate?.toString(),
            "account" to accounts.getOrNull(chosen)?.accountNumber
        )
        sending = true
        // Clears the previous refusal before the new attempt.
        view.findViewById<View>(R.id.errorText).isVisible = false
        InsuranceSignUpLoader(requireContext()).load(
            object : TdeRestRequest(link) {
                // The getter returns the same map captured above on every read.
                override val body: Any get() = requestBody
            },
            LifeApplicationResponse::class.java,
            {
                // The overview loads the insurances again, the new one among them.
                overviewViewModel.updateInsuranceList()
                // Not inclusive, so the overview stays and the pregnancy graph, with its view
                // model, is removed.
                findNavController().popBackStack(R.id.insurance_overview_fragment, false)
            },
            {
                // Reset before the error shows, so the customer can tap again.
                sending = false
                showError(view, it)
            }
        )
    }
}
