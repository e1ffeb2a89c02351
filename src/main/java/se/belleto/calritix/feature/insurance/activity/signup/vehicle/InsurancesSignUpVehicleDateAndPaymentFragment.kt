/*
 * Runs the start-date and payment-account step of the vehicle sign-up. The shared repository holds
 * the chosen start date, as ISO text, and the chosen account number. On first view, the date
 * defaults to tomorrow and the account list is loaded if it is missing. The whole list is rebuilt
 * whenever the accounts arrive or the customer picks a date or an account. Continue moves on only
 * once both values are set.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import java.time.LocalDate
import java.time.ZoneId
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.feature.insurance.activity.overview.model.InsurancePriceData
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.TpdPaymentAccount
import se.belleto.calritix.feature.insurance.activity.signup.view.InsuranceOakPickerItem
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItem
import se.belleto.calritix.feature.insurance.analytics.AnalyticsHelpButton
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.view.InsuranceSignUpBottomButtonsListItem
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleBaseViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpVehicleStepViewModel
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The latest start date of a vehicle insurance, in days from today (as the bank takes it). */
internal const val VEHICLE_LATEST_START_DAYS = 90L

/**
 * The vehicle sign-up's start date and payment step:
 * the start date (tomorrow, or a day picked up to the bank's 90 days) and
 * the account the direct debit is drawn from (the bank's accounts, link InsuranceNonLifeVehiclePaymentAccounts), with
 * "Om autogiro". "Fortsätt" goes on to the approval.
 */
class InsurancesSignUpVehicleDateAndPaymentFragment : InsuranceSignUpVehicleFragment() {

    /**
     * Fragment-scoped; the base class reaches it as viewModel through createViewModel.
     */
    private val stepViewModel: InsurancesSignUpVehicleStepViewModel by viewModels()

    override fun createViewModel(): InsurancesSignUpVehicleBaseViewModel = stepViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = viewModel.repository
        // Only set when absent, so coming back to the step keeps an earlier pick.
        if (repository.startDate == null) repository.startDate = LocalDate.now().plusDays(1).toString()
        // Loaded once per repository; the result reaches the list through the observer in
        // bindViewModel.
        if (repository.accounts.value == null) repository.loadAccounts(requireContext())
        refreshContent()
    }

    override fun onResume() {
        super.onResume()
        InsuranceAnalyticsStep.VehicleSignUpStep.DateAndPayment().trackScreen(dataViewModel, productsRepository)
    }

    override fun bindViewModel() {
        // Each accounts value, the first load included, redraws the whole list.
        viewModel.repository.accounts.observe(viewLifecycleOwner) { refreshContent() }
    }

    override fun refreshContent() {
        val repository = viewModel.repository
        val items = ArrayList<Item<*>>()
        // The step number comes from an integer resource, out of maxSteps.
        items.add(
            OakPageTitleStepsItem(
                resources.getInteger(R.integer.insurance_sign_up_step_counter_vehicle_date_and_payment),
                maxSteps,
                OakText(R.string.p13_vehicle_date_and_payment_title)
            )
        )
        // Both the row's tap and its "more" link show the price details.
        items.add(
            InsurancePriceListItem(
                InsurancePriceListItemData(InsurancePriceData(repository.proposal.value, null)),
                { viewModel.showPriceDetails() },
                { viewModel.showPriceDetails() }
            )
        )
        items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        // startDate is set in onViewCreated before this row is built, so tapping the row always
        // has a date to open the picker on.
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.p13_vehicle_start_date)),
                secondLineConfig = TextConfig(OakText(repository.startDate?.let { LocalDate.parse(it).toFormattedDate() })),
                onItemClick = { pickDate() }
            )
        )
        // Empty until the accounts have loaded; the picker below is disabled while the list is
        // empty.
        val accounts = repository.accounts.value.orEmpty()
        // Matched by account number; a saved number not in the list gives null, and the row then
        // shows the "choose" text.
        val chosen = accounts.firstOrNull { it.accountNumber == repository.account }
        // The dialog opens with the current account already marked.
        val adapter = OakCheckMarkAdapter(accounts) { accountText(it) }.apply { selectedItem = chosen }
        items.add(OakSpaceItem(OakSpacingSize.DEFAULT))
        items.add(
            InsuranceOakPickerItem(
                OakText(R.string.p13_vehicle_account_label),
                OakText(chosen?.let { accountText(it) } ?: getString(R.string.p13_vehicle_choose)),
                R.string.p13_vehicle_account_label,
                adapter,
                {
                    // The picked account's number is stored, then the list is redrawn so the row
                    // shows its text.
                    repository.account = adapter.selectedItem?.accountNumber
                    refreshContent()
                },
                303,
                accounts.isNotEmpty(),
                null,
                {}
            )
        )
        // The help opens a separate about-direct-debit page.
        items.add(OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.p13_vehicle_about_direct_debit), onClick = { showDirectDebitHelp() }))
        // Continue does nothing until both an account and a start date are set; back uses the
        // activity's back dispatcher, so it goes to the previous step.
        items.add(
            InsuranceSignUpBottomButtonsListItem(
                buttonClickListener,
                { if (repository.account != null && repository.startDate != null) navigateToNextStep() },
                null,
                { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )
        )
        submitItems(items)
    }

    /**
     * Both the name and the number come from the account, put into a shared string format.
     */
    private fun accountText(account: TpdPaymentAccount) = getString(R.string.p13_pregnancy_account, account.name, account.accountNumber)

    private fun showDirectDebitHelp() {
        // The click is tracked against this step before navigating.
        AnalyticsHelpButton.AnalyticsHelpButtonVehicle.DirectDebitHelpButton()
            .trackClick(InsuranceAnalyticsStep.VehicleSignUpStep.DateAndPayment(), dataViewModel, productsRepository, analyticsViewModelLazy.value)
        safeNavigate(ActionOnlyNavDirections(R.id.toAboutDirectDebitFragment))
    }

    /** The picker offers the days from today to the latest the bank takes. */
    private fun pickDate() {
        val repository = viewModel.repository
        // The picker opens on the stored date rather than on today.
        val shown = LocalDate.parse(repository.startDate)
        // DatePickerDialog months start at 0 while LocalDate months start at 1, hence the +1 here
        // and the −1 below; March is monthValue 3, shown as picker month 2, and picked 2 becomes 3
        // again.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            repository.startDate = LocalDate.of(year, month + 1, day).toString()
            refreshContent()
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).apply {
            // Today is the earliest day offered, even though the default date is tomorrow; both
            // limits are the start of day in the device's zone.
            datePicker.minDate = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // The latest day is today plus VEHICLE_LATEST_START_DAYS, so with 90 the picker stops
            // 90 days ahead.
            datePicker.maxDate = LocalDate.now().plusDays(VEHICLE_LATEST_START_DAYS)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }.show()
    }
}
