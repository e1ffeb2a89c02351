package se.belleto.calritix.feature.monthlysavings.ui.view

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import se.belleto.calritix.feature.monthlysavings.domain.model.CartFund
import se.belleto.calritix.feature.monthlysavings.model.SearchFundData
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar
import se.belleto.calritix.common.util.Convert
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.view.FundInformationFragment
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.domain.model.FundUiData
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * What the change of a saving leads to. The choice of periodicity is a screen not in the build: that tap leads
 * nowhere.
 */
fun MonthlySavingsEditSavingFragment.openPeriodicitySelection() = Unit

/** The change of the funds' parts of the saving's amount; its result comes back under "editAllocationKey". */
fun MonthlySavingsEditSavingFragment.openEditAllocation(state: EditSavingsUiState) =
    findNavController().navigate(
        R.id.toEditAllocationFragment,
        EditAllocationFragmentArgs(
            EditAllocationData(
                allocatedAmount = state.amountState.amount,
                funds = state.allocationState.orders.map { order ->
                    FundUiData(order.fundId, null, order.name, order.minimumAmount.toInt(), order.amount.toInt())
                }
            )
        ).toBundle()
    )

/**
 * "Lägg till fler fonder": the fund search, its cart holding the saving's funds; the funds picked come back under
 * "searchFundRequestKey" (`SearchFundFragment`'s edit mode).
 */
fun MonthlySavingsEditSavingFragment.openFundSearch(state: EditSavingsUiState) {
    val cart = fundSearchCart()
    cart.deleteAllSelectedFund()
    state.allocationState.orders.forEach { cart.selectFund(CartFund(it.fundId, it.name, null), true) }
    findNavController().navigate(
        R.id.toSearchFundFragment,
        bundleOf("searchFundData" to SearchFundData(state.allocationState.orders.map { it.fundId }))
    )
}

/** The cart of the fund search, shared by the screens of the monthly savings graph. */
internal fun MonthlySavingsEditSavingFragment.fundSearchCart(): MonthlySavingsViewModel2 {
    val cart: MonthlySavingsViewModel2 by navGraphViewModels(R.id.monthlySavings2NavGraphId) { defaultViewModelProviderFactory }
    return cart
}

/** "Fondinformation": the funds' documents, on the tab of the funds' information. */
fun MonthlySavingsEditSavingFragment.onFundInformationClicked() = openFundInformation(FundInformationTabType.INFORMATION)

/** "Kostnader och avgifter": the same page on the tab of the costs of each fund's part of the amount. */
fun MonthlySavingsEditSavingFragment.onCostAndChargesClicked() = openFundInformation(FundInformationTabType.COSTS)

private fun MonthlySavingsEditSavingFragment.openFundInformation(tab: FundInformationTabType) {
    val orders = viewModel.state.value.allocationState.orders
    findNavController().navigate(
        R.id.toFundInformationFragment,
        FundInformationFragment.createArguments(
            tab.ordinal,
            FundInformationNavArgs(OrderType.BUY, orders.map { FundInformationNavArgs.Fund(it.fundId, it.amount.toDouble()) })
        )
    )
}

/** The choice among the customer's accounts of the one the saving is drawn from. */
fun View.showAccountSelection(state: AccountState, onAccountSelected: (Account) -> Unit) {
    AlertDialog.Builder(context)
        .setTitle(R.string.sni_monthly_savings_from_account_label)
        .setItems(state.accounts.map { "${it.name.orEmpty()} ${it.fullyFormattedNumber.orEmpty()}" }.toTypedArray()) { _, index ->
            onAccountSelected(state.accounts[index])
        }
        .show()
}

/** The amount typed, in whole kronor (0 when nothing is typed). */
fun Editable.toAmount(): Int = toString().filter { it.isDigit() }.toIntOrNull() ?: 0

/** The day the saving is drawn next, chosen in a date picker. */
fun MonthlySavingsEditSavingFragment.showStartDatePicker(
    state: EditSavingsUiState,
    onStartDateSelected: (Calendar) -> Unit,
    onDismissed: () -> Unit,
    picker: TextInputLayout,
) {
    val date = state.dateState.startDate ?: Calendar.getInstance()
    DatePickerDialog(requireContext(), { _, year, month, day ->
        onStartDateSelected(Calendar.getInstance().apply { set(year, month, day) })
    }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).apply {
        setOnDismissListener { onDismissed() }
    }.show()
}

/** "Spara": the change is sent to the bank. */
fun MonthlySavingsEditSavingFragment.onSaveClicked(contentScrollViewAdapter: ScrollViewAdapter) = viewModel.onSaveClicked()

/** Follows the periodicity chosen: its end is the saving's end. */
suspend fun MonthlySavingsEditSavingFragment.observePeriodicitySelection() {
    periodicityViewModel.endDate.collect { endDate ->
        if (endDate != viewModel.state.value.dateState.endDate) viewModel.setEndDate(endDate)
    }
}

/** The bank has kept the change: the customer is told so and goes back to the saving's details. */
fun MonthlySavingsEditSavingFragment.showConfirmationDialog(
    isEdit: Boolean,
    amount: Int,
    selectedFundsNumber: Int,
    isFundErrorState: Boolean,
    date: String?,
    endDate: String?,
    period: String?,
    feedbackActivityResultLauncher: ActivityResultLauncher<Intent>,
    leaveCallback: () -> Unit,
): OakConfirmationDialog? {
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.sni_monthly_savings_edit_done_title)
        .setMessage(getString(R.string.sni_monthly_savings_edit_done_message, Convert.formatAmount(amount), date.orEmpty()))
        .setPositiveButton(R.string.generic_close) { _, _ -> }
        .setOnDismissListener {
            leaveCallback()
            setFragmentResult(EDIT_SAVING_RESULT, Bundle())
            findNavController().popBackStack()
        }
        .show()
    return null
}
