/*
 * Keeps the step's two choices in the sign-up view model's saved state, under "savedStartDate" (an
 * ISO date string) and "savedAccount" (an account number), where the approve step reads them. The
 * start date gets its default before it is first shown. The account is settled in turn from what
 * was saved before, then what the shared account view model hands back from the picker, then, once
 * the bank's accounts arrive, the first of them if the saved one is not among them. The picker
 * opens only after that load, and "Fortsätt" moves on only with an account chosen.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import java.time.LocalDate
import java.time.ZoneId
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.openAccountPicker
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccount
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.SharedChooseAccountViewModel
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccountsResponse
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.uimodel.ItemUiData
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/** The latest start date the child insurance may be signed for, in days from today (as the bank takes it). */
internal const val CHILD_LATEST_START_DAYS = 90L

/**
 * The child sign-up's date and payment step: the bank's price of the amount chosen, the start
 * date (tomorrow, or a later day picked within the bank's 90 days) and the direct debit from one of the accounts the
 * bank offers (link InsuranceNonLifeLifePaymentAccounts; a tap opens the account picker on them),
 * whose link "Om autogiro" opens [AboutDirectDebitFragment]. "Fortsätt" keeps both for the approval
 * and goes on to it.
 */
open class InsuranceSignUpChildDateAndPaymentFragment : Fragment(R.layout.fragment_insurance_sign_up_child_date_and_payment) {

    /** The sign-up's view model (the accident sign-up's step, on this one, has its own). */
    open val viewModel: InsuranceSignUpLifeAndHealthViewModel by childViewModel(this)

    /**
     * The accounts the bank offered; this stays empty until the load below succeeds, and while it
     * is empty a tap on the account does not open the picker.
     */
    private var accounts: List<TpdPaymentAccount> = emptyList()

    /**
     * Scoped to the activity, so the picker's choice reaches this step when the step shows again.
     */
    private val chooseAccountViewModel: SharedChooseAccountViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        // Left empty when there is no price proposal yet, whether the state or its premium is
        // null.
        view.findViewById<TextView>(R.id.priceValue).text = viewModel.priceProposalResource.state.value?.monthlyPremium
            ?.let { getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
        // Set only when absent, so a date picked earlier survives coming back to the step; for
        // example, on the 10th the default is the 11th.
        if (viewModel.savedStateHandle.get<String>("savedStartDate") == null) {
            viewModel.savedStateHandle["savedStartDate"] = LocalDate.now().plusDays(1).toString()
        }
        val dateButton = view.findViewById<Button>(R.id.dateButton)
        showDate(dateButton)
        dateButton.setOnClickListener { pickDate(dateButton) }
        // Runs before the load, so a picked account stands as long as the bank's list holds it.
        chooseAccountViewModel.take()?.let { viewModel.savedStateHandle["savedAccount"] = it }
        val accountValue = view.findViewById<TextView>(R.id.accountValue)
        accountValue.setOnClickListener {
            if (accounts.isNotEmpty()) openAccountPicker(accounts.map { ItemUiData(it.name, it.accountNumber) }.toTypedArray())
        }
        view.findViewById<View>(R.id.aboutDirectDebitLink).setOnClickListener {
            navigate(ActionOnlyNavDirections(R.id.toAboutDirectDebitFragment))
        }
        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            // Without a chosen account the tap does nothing.
            if (chosenAccount() != null) navigate(ActionOnlyNavDirections(R.id.toApproveFragment))
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }

        // Without the link no accounts load, so the account row stays empty and cannot be tapped.
        val link = TdeLinkProvider.getLink("InsuranceNonLifeLifePaymentAccounts") ?: return
        InsuranceSignUpLoader(requireContext()).load(
            TdeRestRequest(link),
            TpdPaymentAccountsResponse::class.java,
            {
                accounts = it.accounts.orEmpty()
                // A saved account the bank does not offer gives way to the first offered one; for
                // example, saved 1111 with offers 2222 and 3333 gives 2222. An empty list saves
                // null, which keeps "Fortsätt" from moving on.
                if (accounts.none { account -> account.accountNumber == chosenAccount() }) {
                    viewModel.savedStateHandle["savedAccount"] = accounts.firstOrNull()?.accountNumber
                }
                showAccount(accountValue)
            },
            {
                // On failure the accounts keep their earlier value and the error text shows
                // instead.
                val text = view.findViewById<TextView>(R.id.errorText)
                text.isVisible = true
                text.text = it.errorMessages?.getGeneral()?.firstOrNull()?.message ?: it.plainText
            }
        )
    }

    private fun chosenAccount(): String? = viewModel.savedStateHandle["savedAccount"]

    private fun showAccount(accountValue: TextView) {
        // Left empty when the chosen account is not among those loaded.
        accountValue.text = accounts.firstOrNull { it.accountNumber == chosenAccount() }
            ?.let { getString(R.string.p13_pregnancy_account, it.name, it.accountNumber) }
    }

    private fun showDate(dateButton: Button) {
        dateButton.text = viewModel.savedStateHandle.get<String>("savedStartDate")?.let { LocalDate.parse(it).toFormattedDate() }
    }

    /** The picker offers the days from tomorrow to the latest the bank takes. */
    private fun pickDate(dateButton: Button) {
        val earliest = LocalDate.now().plusDays(1)
        // Relies on onViewCreated having saved a default start date, since parsing a missing date
        // throws.
        val shown = LocalDate.parse(viewModel.savedStateHandle.get<String>("savedStartDate"))
        // The dialog counts months from 0, hence month + 1 here and monthValue - 1 for the date
        // shown.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            viewModel.savedStateHandle["savedStartDate"] = LocalDate.of(year, month + 1, day).toString()
            showDate(dateButton)
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).apply {
            // Both bounds are the start of the day in the device's time zone, in epoch
            // milliseconds; picked on the 10th, the days run from the 11th to 90 days after the
            // 10th.
            datePicker.minDate = earliest.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            datePicker.maxDate = LocalDate.now().plusDays(CHILD_LATEST_START_DAYS)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }.show()
    }
}
