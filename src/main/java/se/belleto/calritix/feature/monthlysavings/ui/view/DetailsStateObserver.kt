/*
 * Reacts to values emitted by the monthly-savings details view model and to a dialog result, with
 * the selector deciding how the value is cast and handled. The UI-state and cart branches rebuild
 * sections of the fragment's `detailsAdapter`: account, date, amount and funds. The order branch
 * shows a one-time confirmation dialog and sends stop or pause analytics. It creates a selector-0
 * instance of this same class as the dialog's callback, so the dialog's result code comes back
 * here and opens the feedback flow.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import com.xwray.groupie.Item
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.extensions.toOakTextValue
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundList.extensions.toFundListOakText
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalyticsUtils
import se.belleto.calritix.feature.monthlysavings.analytics.trackMonthlySavingsPage
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.domain.model.EditOrderUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.OrderUiState
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatAmount
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatIsoDate
import se.belleto.calritix.feature.monthlysavings.ui.extensions.parseDate
import se.belleto.calritix.feature.monthlysavings.ui.extensions.createFeedbackIntentForFlow
import se.belleto.calritix.feature.monthlysavings.ui.extensions.showConfirmationDialog
import se.belleto.calritix.feature.monthlysavings.ui.uistate.AmountUiState
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.sparbankerna.calritix.R

/**
 * Each selector casts `value` to one type (0 `Int`, 1 `MonthlySavingsUiState`, 2 `CartUiState`,
 * others `OrderUiState`), and a mismatched value throws `ClassCastException`.
 */
class DetailsStateObserver(val fragment: MonthlySavingsDetailsFragment, val selector: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val fragment = this.fragment

        when (this.selector) {
            0 -> {
                // Reached as the confirmation dialog's callback; the result code and the current
                // fund flow type together pick the feedback intent.
                val resultCode = value as Int
                val fundFlowType = (fragment.viewModel().uiState.value as MonthlySavingsUiState).fundFlowType
                fragment.feedbackLauncher.launch(createFeedbackIntentForFlow(fragment, resultCode, fundFlowType))
            }
            1 -> {
                val view = value as MonthlySavingsUiState
                // Without an adapter (no view yet), the whole update is skipped, including the
                // date and amount sections.
                val detailsAdapter = fragment.detailsAdapter ?: return
                // The account section is rebuilt only when both accounts are present; otherwise it
                // keeps its previous items.
                if (view.savingAccount != null && view.fromAccount != null) {
                    with(detailsAdapter) {
                        accountSection.update(
                                listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakHeaderItem(title = R.string.sni_generic_account_details.toOakTextOrEmpty()),
                                        OakSubHeaderItem(copyText = R.string.sni_monthly_savings_from_account_label.toOakTextOrEmpty()),
                                        OakDenseListItem(view.fromAccount.name.toFundListOakText(), view.fromAccount.fullyFormattedNumber.toFundListOakText()),
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakSubHeaderItem(copyText = R.string.sni_generic_label_account_to_save.toOakTextOrEmpty()),
                                        OakDenseListItem(view.savingAccount.name.toFundListOakText(), view.savingAccount.fullyFormattedNumber.toFundListOakText()),
                                        OakSpaceItem(OakSpacingSize.DOUBLE)), true)
                    }
                }

                detailsAdapter.let {
                    // The date section is updated only if the start date parses and formats; a
                    // null or unparsable date leaves it unchanged.
                    val date = view.startDate?.parseDate()
                    val dateFormatted = date?.formatIsoDate()
                    val periodicity = view.recurrence.periodicity
                    if (dateFormatted != null) {
                        it.dateSection.update(
                                listOf(
                                        OakSubHeaderItem(copyText = R.string.sni_generic_monthly_savings_withdrawn_next_day.toOakTextOrEmpty()),
                                        OakDenseListItem(dateFormatted.toFundListOakText(), ResourcesUtil.getString(periodicity.stringResource).toFundListOakText())

                                ),
                                true)
                    }
                }

                // A hidden amount leaves the amount section untouched.
                if (!view.hideAmount) {
                    detailsAdapter.let {
                        val amountUiState = (fragment.viewModel().amountState.value as AmountUiState)
                        // A null amount returns from `invoke`; nothing follows, so only the amount
                        // row is skipped.
                        val amount = amountUiState.amount ?: return
                        it.amountSection.update(
                                listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakDenseListItem(R.string.generic_amount.toOakTextOrEmpty(),
                                                ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, amount.toDouble().toAmountString()).toOakTextValue())), true)
                    }
                }
            }

            2 -> {
                val value = value as CartUiState
                // Fund rows appear only in edit mode, and an empty allocation list leaves the fund
                // section unchanged.
                if (fragment.isEditing()) {
                    fragment.detailsAdapter?.let {
                        val allocations = value.allocations()
                        if (allocations.list().isNotEmpty()) {
                            it.fundSection.update(mutableListOf<Item<*>>().apply {
                                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                add(OakHeaderItem(title = R.string.sni_submenu_funds_title.toOakTextOrEmpty()))
                                allocations.list().forEach { allocation ->
                                    add(OakDenseListItem(
                                            first = allocation.name.toOakTextValue(),
                                            second = ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, allocation.amount.formatAmount()).toOakTextValue()))
                                }
                                // A total row is added only for two or more funds; with one fund
                                // of 500, only that fund's row is shown. The total shown is
                                // `allocations.amount` and is not summed here.
                                if (allocations.list().size > 1) {
                                    add(OakSectionSummaryItem(
                                            first = R.string.generic_total.toOakTextOrEmpty(),
                                            second = ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, allocations.amount.formatAmount()).toOakTextValue()))
                                }
                            }, true)
                        }
                    }
                }
            }

            else -> {
                val value = value as OrderUiState
                // The dialog needs order details and an unset flag, so repeated emissions of a
                // completed order show it only once.
                if (value.detailsOrNull() != null && !fragment.viewModel().isConfirmationPageShown) {
                    val viewModel = fragment.viewModel()
                    // The flag is set before the dialog opens and is also stored in
                    // `savedStateHandle`, so it still holds after the state is restored.
                    viewModel.isConfirmationPageShown = true
                    viewModel.savedStateHandle["savedIsConfirmationPageShown"] = true
                    // The selector-0 observer passed here receives the dialog's result code and
                    // launches the feedback intent.
                    showConfirmationDialog(fragment,
                            operationSuccess = true,
                            EditOrderUiData(
                                    value.orderId(), value.accountId()),
                            fragment.savingArgs().data?.confirmationFlag ?: false,
                            DetailsStateObserver(fragment, 0))
                }

                // Tracking is not guarded by `isConfirmationPageShown`, so every stop or pause
                // emission tracks again; any other order state tracks nothing.
                if (value.isStop()) {
                    MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.STOP_COMPLETE
                            .apply { accountType = (fragment.viewModel().uiState.value as MonthlySavingsUiState).savingAccount?.accountType() }
                            .trackMonthlySavingsPage((fragment.viewModel().uiState.value as MonthlySavingsUiState).recurrence.periodicity.getRecurringTypeAsIntForAnalytics(),
                                    (fragment.viewModel().cartState.value as CartUiState).allocations())
                } else if (value.isPause()) {
                    // `accountType` is set on the page name first, so `trackMonthlySavingsPage`
                    // sends it with the periodicity and the cart allocations.
                    MonthlySavingsAnalyticsUtils.MonthlySavingsPageName.PAUSE_COMPLETE
                            .apply { accountType = (fragment.viewModel().uiState.value as MonthlySavingsUiState).savingAccount?.accountType() }
                            .trackMonthlySavingsPage((fragment.viewModel().uiState.value as MonthlySavingsUiState).recurrence.periodicity.getRecurringTypeAsIntForAnalytics(),
                                    (fragment.viewModel().cartState.value as CartUiState).allocations())
                }
            }
        }
    }
}
