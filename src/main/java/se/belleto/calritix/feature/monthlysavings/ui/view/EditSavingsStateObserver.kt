/*
 * Draws one EditSavingsUiState snapshot onto the edit-monthly-savings screen each time it is
 * invoked. It shows or hides the error banner, syncs the amount field, start date, periodicity and
 * end date, fills the account picker and its spoken description, and rebuilds the fund rows handed
 * to the funds scroll adapter. User actions go back through listeners set again on every call.
 * Most of them first clear the amount field's focus and then call the fragment's view model or one
 * of the fragment's navigation methods. The only value kept between calls is the amount text
 * watcher, which each call swaps for a new one. When the state asks for confirmation, a dialog
 * already held by the parent fragment manager is reused before a new one is shown.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.text.TextWatcher
import android.view.View

import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged

import com.xwray.groupie.Group

import java.util.Calendar

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toAmountString
import se.belleto.calritix.common.extensions.toOakTextOrNull
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.monthlysavings.analytics.logFundFlowEvent
import se.belleto.calritix.feature.monthlysavings.data.network.model.SavingsPeriod
import se.belleto.calritix.feature.monthlysavings.databinding.FragmentEditMonthlySavingsBinding
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.model.MonthlyFundOrder
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatIsoDate
import se.belleto.calritix.feature.monthlysavings.ui.item.ErrorMessageItem
import se.belleto.calritix.feature.monthlysavings.ui.view.MonthlySavingsEditSavingFragment.Companion.clearEditTextFocus
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.TextInputFullAccessibilityDelegate
import se.belleto.calritix.lib.accessibility.extensions.applyButtonAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.formatNumber
import se.belleto.calritix.savingsinvestments.extensions.toOakTextNumber
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.groupie.FundInformationTargetMarketSection
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakErrorMessageItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setDebouncedClickListener
import se.belleto.calritix.ui.utils.setTextInputOakText

/**
 * The binding and fragment are held for the lifetime of the view. fundsScrollViewAdapter receives
 * the rebuilt fund rows, while contentScrollViewAdapter is only passed on to the fragment's save
 * handler.
 */
internal class EditSavingsStateObserver(
    private val binding: FragmentEditMonthlySavingsBinding,
    private val fragment: MonthlySavingsEditSavingFragment,
    private val fundsScrollViewAdapter: ScrollViewAdapter,
    private val contentScrollViewAdapter: ScrollViewAdapter,
) {

    /**
     * Holds the watcher that the previous invoke added to the amount edit text, so the next call
     * can remove it before adding its own. Without this, every emitted state would stack another
     * listener, and each keystroke would call onNewSavingsAmount several times.
     */
    private var amountTextWatcher: TextWatcher? = null

    /**
     * Runs for every emitted state and sets every click and change listener again. Each lambda
     * therefore captures this call's state, for example the state handed to the date picker, fund
     * search or allocation editing.
     */
    operator fun invoke(state: EditSavingsUiState) {
        binding.run {

            // State
            val loading: Boolean = state.isLoading
            val amountState: AmountState = state.amountState
            val allocationState: AllocationState = state.allocationState
            val dateState: DateState = state.dateState
            val orders: List<MonthlyFundOrder> = allocationState.orders

            // Input scroll view
            scrollView.isVisible = !loading

            // Error text
            errorBanner.run {
                // An allocation error takes precedence over the screen-level error. When both are
                // null, the banner is hidden.
                val message: String? = allocationState.errorMessage ?: state.errorMessage
                // Visibility is read before it changes, so the jump to the top happens only when
                // the banner first appears, not on every later state that keeps an error showing.
                val wasShown: Boolean = isVisible
                setMessageText(OakText(message))
                isVisible = message != null
                if (message != null && !wasShown) scrollView.fullScroll(View.FOCUS_UP)
            }

            val viewModel: MonthlySavingsEditSavingsViewModel = fragment.viewModel
            val onNewSavingsAmount: (Int) -> Unit = viewModel::onNewSavingsAmount

            // Input
            inputLayout.run {

                val setView: (String) -> Unit = { text ->
                    setTextInputOakText(OakText(text))
                }

                // Properties
                val minimumAmount: Double = amountState.minimumAmount
                val currentAmount: Int = amountState.amount
                val minimumAmountFormatted: String = minimumAmount.formatDecimal()

                // The field is overwritten only when the user is not editing and its parsed text
                // differs from the state, so typing is not interrupted. For example, text 500 with
                // amount 500 is left alone. The text is set before the old watcher is removed, so
                // that watcher still reports the new text to onNewSavingsAmount.
                if (!amountState.isEditing && editText?.text?.toAmount() != currentAmount) {
                    setView(currentAmount.toString())
                }

                helperText = context.getString(R.string.sni_monthly_savings_amount_input_helper_text, minimumAmountFormatted)
                // The amount is compared with the minimum truncated to an integer. With a minimum
                // of 100.0, an amount of 50 shows the error with the formatted minimum, and an
                // amount of 100 clears it.
                error = if (currentAmount < minimumAmount.toInt()) ResourcesUtil.getString(R.string.sni_monthly_savings_amount_input_min_amount_error_text, minimumAmountFormatted) else null

                // Completion
                amountTextWatcher?.let { editText?.removeTextChangedListener(it) }
                // Any non-null text is parsed with toAmount and passed to the view model on every
                // edit. A null Editable is skipped.
                amountTextWatcher = editText?.doAfterTextChanged { text ->
                    text?.let { onNewSavingsAmount(it.toAmount()) }
                }

                // Accessibility
                setTextInputAccessibilityDelegate(
                    TextInputFullAccessibilityDelegate(
                        layout = this,
                        configs = FormatterConfigs(null)
                    )
                )
            }

            // Start date
            val onStartDateSelected: (Calendar) -> Unit = { date ->
                clearEditTextFocus()
                viewModel.onNewStartDate(date)
            }
            val onDatePickerDismissed: () -> Unit = { viewModel.onDatePickerDismissed() }

            datePicker.setTextInputOakText(OakText(dateState.startDate?.let { date -> date.formatIsoDate() }))
            datePicker.editText?.setOnClickListener {
                // The picker receives the state captured by this invoke, the selection and dismiss
                // callbacks, and the date field itself.
                fragment.showStartDatePicker(state, onStartDateSelected, onDatePickerDismissed, datePicker)
            }

            periodicity.run {
                // Text is replaced only when a type is known. With a null type, the old text stays
                // but the view is hidden on the next line.
                dateState.periodicityType?.let { type -> text = context.getString(type.getStringResource()) }
                isVisible = dateState.periodicityType != null
            }

            endDate.run {
                // A null end date hides the row rather than showing empty text.
                text = dateState.endDate
                isVisible = dateState.endDate != null
            }

            linkPeriodicity.setOakLinkClickListener {
                clearEditTextFocus()
                fragment.openPeriodicitySelection()
            }

            // Account
            val accountState: AccountState = state.accountState
            // Uses a reference comparison of the two account types. It is also true when both
            // accounts are missing, because both sides are then null.
            val allocationsHasSameAccount: Boolean =
                accountState.fundDistributionAccount?.accountType === accountState.fundDistributionReceiverAccount?.accountType
            val onAccountSelected: (Account) -> Unit = { account ->
                clearEditTextFocus()
                viewModel.onAccountSelected(account)
            }

            accountPicker.run {
                applyButtonAccessibility()

                val account: Account? = accountState.fundDistributionReceiverAccount
                val displayName: String? = account?.name
                val brokerOrderAccountNumberFormatted: String? = account?.fullyFormattedNumber
                // The available balance is preferred and the total balance is the fallback. With
                // no receiver account, null goes to formatNumber.
                val fundAccountBalance: Double? = account?.availableBalance ?: account?.balance
                val fundAccountBalanceFormatted: String = fundAccountBalance.formatNumber()

                setLabelText(displayName.toOakTextOrNull())
                setSecondaryText(brokerOrderAccountNumberFormatted.toOakTextNumber())
                setThirdText(OakText(ResourcesUtil.getString(R.string.generic_amount_sek_format, fundAccountBalanceFormatted)))

                // The spoken description is built as lines: the name, then the account number with
                // its prefix when there is one, then the amount. A missing name still leaves an
                // empty first line.
                contentDescription = buildString {
                    append(displayName.orEmpty())
                    append('\n')
                    brokerOrderAccountNumberFormatted?.let {
                        append(ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER))
                        append('\n')
                    }
                    append(ContentDescription.formatAmount(fundAccountBalanceFormatted, true))
                    append('\n')
                }

                // The selection is opened with the whole account state captured in this call.
                setOnClickListener { showAccountSelection(accountState, onAccountSelected) }
            }

            // When the flag is off, the visibility of accountInformation is left as the layout or
            // an earlier state set it.
            if (featureFlags.isEnabled("spi_fetch_investment_cash_account")) {
                accountInformation.isVisible = allocationsHasSameAccount
            }

            // Chosen funds
            val onRemoveFund: () -> Unit = {
                clearEditTextFocus()
                viewModel.onRemoveFund()
            }
            val onEditAllocation: () -> Unit = {
                clearEditTextFocus()
                fragment.openEditAllocation(state)
            }

            headerChosenFunds.run {
                setText(OakText(ResourcesUtil.getQuantityString(R.plurals.sni_monthly_savings_allocation_title, orders.size)))
                setActionText(
                    when {
                        // The action depends on the fund count: one fund offers removal, two or
                        // more offer editing the allocation, and zero shows an empty action.
                        orders.size == 1 -> R.string.sni_monthly_savings_fund_distribution_remove.toOakTextOrEmpty()
                        orders.size > 1 -> R.string.sni_monthly_savings_edit_allocation_title.toOakTextOrEmpty()
                        else -> OakText(null)
                    }
                )
                setOnClickListener {
                    // The click repeats the same count check, so a tap with no funds does nothing.
                    when {
                        allocationState.orders.size == 1 -> onRemoveFund()
                        allocationState.orders.size > 1 -> onEditAllocation()
                    }
                }
            }

            switchDistributeEvenly.run {
                isEnabled = orders.isNotEmpty()
                // isChecked is set while the listener from the previous invoke is still attached,
                // so a change of value here also reaches onDistributeEvenlyChanged.
                isChecked = allocationState.distributeEvenly
                setOnCheckedChangeListener { _, checked -> viewModel.onDistributeEvenlyChanged(checked) }
            }

            // Funds
            val onAddMoreFunds: () -> Unit = { fragment.openFundSearch(state) }
            val onFundInformation: () -> Unit = fragment::onFundInformationClicked
            val onCostAndCharges: () -> Unit = fragment::onCostAndChargesClicked
            val noFundSelectedText: Int = R.string.sni_monthly_savings_edit_no_fund_selected

            // Rows in display order: one row per order, the no-fund message, the amount left to
            // distribute, an optional error, the add-funds link, the target-market section, and
            // the fund information and cost links separated by dividers.
            val items: List<Group> = buildList {
                addAll(orders.map { order ->
                    val minimumAmountText: String = ResourcesUtil.getString(
                        R.string.sni_monthly_savings_amount_input_helper_text,
                        order.minimumAmount.formatNumber()
                    )
                    val amountText: String = ResourcesUtil.getString(
                        R.string.generic_amount_sek_format,
                        order.amount.formatNumber()
                    )
                    // Each order row shows its name, its own minimum as the second line and its
                    // amount in kronor. The error list is filled only when the order is flagged as
                    // below its minimum.
                    OakListItem(
                        firstLineConfig = MaxTextConfig.create(order.name.toOakTextOrNull()),
                        secondLineConfig = MaxTextConfig.create(minimumAmountText.toOakTextOrNull()),
                        rightValueConfig = ValueConfig(OakText(amountText)),
                        errorMessages = if (order.hasMinimumAmountError) {
                            listOf(
                                OakText(
                                    ResourcesUtil.getString(
                                        R.string.sni_monthly_savings_amount_input_min_amount_error_text,
                                        order.minimumAmount.formatNumber()
                                    )
                                )
                            )
                        } else {
                            emptyList()
                        },
                    )
                })

                // The no-fund text is added whatever the number of orders. It is an error item
                // when the state flags it and plain explanation otherwise.
                if (allocationState.showNoFundError) {
                    add(ErrorMessageItem(noFundSelectedText.toOakTextOrEmpty()))
                } else {
                    add(OakExplanationCopyItem(text = noFundSelectedText.toOakTextOrEmpty()))
                }

                add(
                    OakSectionSummaryItem(
                        OakText(R.string.sni_monthly_savings_left_to_distribute),
                        OakText(ResourcesUtil.getString(R.string.generic_amount_sek_format, allocationState.leftToDistribute.toAmountString()))
                    )
                )

                // The error row is added only when the state flags the amount left to distribute.
                if (allocationState.hasLeftToDistributeError) {
                    add(
                        OakErrorMessageItem(
                            OakErrorMessageItem.TextConfig(OakText(R.string.sni_monthly_savings_left_to_distribute_error)),
                            OakErrorMessageItem.PaddingConfig()
                        )
                    )
                }

                add(
                    OakLinkItem(
                        OakLink.LinkType.INTERNAL,
                        OakText(R.string.sni_monthly_savings_allocation_add_more_funds),
                        onClick = { onAddMoreFunds() }
                    )
                )
                add(FundInformationTargetMarketSection())
                add(OakFullBleedDividerItem())
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_fund_information)),
                        onItemClick = { onFundInformation() }
                    )
                )
                add(OakFullBleedDividerItem())
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_cost_and_charges)),
                        onItemClick = { onCostAndCharges() }
                    )
                )
                add(OakFullBleedDividerItem())
            }

            // Every invoke passes the complete rebuilt list, not only the rows that changed.
            fundsScrollViewAdapter.update(items)

            // Save is handed the content adapter, which the fragment attaches to the input layout,
            // not the funds adapter.
            saveButton.setDebouncedClickListener {
                clearEditTextFocus()
                fragment.onSaveClicked(contentScrollViewAdapter)
            }

            cancelButton.setDebouncedClickListener {
                viewModel.onCancelClicked()
            }

            // Periodicity
            fragment.periodicityViewModel.run {
                // Copies the date state into the activity-wide periodicity view model. A missing
                // type falls back to monthly, and a missing start date is passed as an empty
                // string.
                setSavingsPeriod(SavingsPeriod("", dateState.periodicityType ?: PeriodicityType.MONTHLY))
                setStartDate(dateState.startDate?.let { date -> date.formatIsoDate() } ?: "")
                setEndDate(dateState.endDate)
            }

            // Confirmation dialog
            if (state.showConfirmationDialog) {

                // Looks up a dialog already added under this tag. When one is found, it is only
                // stored in the fragment, and nothing new is shown or logged.
                fragment.confirmationDialog =
                    fragment.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog

                if (fragment.confirmationDialog == null) {

                    val leaveCallback: () -> Unit = {
                        viewModel.onConfirmationDialogClosed()
                    }

                    // The fund-flow event is logged only when a new dialog is about to be created.
                    logFundFlowEvent(MonthlySavingsFundFlowType.EDIT, funds = allocationState.fundNames())

                    // The period is the localized lower-case periodicity or null. Leaving through
                    // the dialog calls onConfirmationDialogClosed on the view model.
                    fragment.confirmationDialog = fragment.showConfirmationDialog(
                        isEdit = true,
                        amount = amountState.amount,
                        selectedFundsNumber = orders.size,
                        isFundErrorState = state.isFundErrorState,
                        date = dateState.startDate?.let { date -> date.formatIsoDate() },
                        endDate = dateState.endDate,
                        period = dateState.periodicityType?.getLowerCaseString(fragment.requireContext()),
                        feedbackActivityResultLauncher = fragment.feedbackActivityResultLauncher,
                        leaveCallback = leaveCallback
                    )
                }
            }
        }
    }
}
