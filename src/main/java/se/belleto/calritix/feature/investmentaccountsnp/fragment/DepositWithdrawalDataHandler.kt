/*
 * Turns view data into screen state for either the deposit or the withdrawal fragment, and records
 * analytics when a transfer completes. invoke picks the builder from type and casts both fragment
 * and extra to match it. When the view data carries a transfer response, the builder either
 * launches signing or tracks success and shows a confirmation dialog that finishes the activity.
 * Otherwise it refreshes the fragment's shared form items and rebuilds the whole section before
 * showing content. Both tracking functions do nothing without an amount, and a feature flag
 * chooses between Adobe page tracking and the older Analytics tracker.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.pageNameKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.container.successFlagKey
import se.belleto.calritix.analytics.adobe.container.transferFlagKey
import se.belleto.calritix.analytics.adobe.container.viaChannelKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.analytics.adobe.model.Variable
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.investmentaccountsnp.analytics.AnalyticsInvestmentAccount
import se.belleto.calritix.feature.investmentaccountsnp.extension.createSignIntent
import se.belleto.calritix.feature.investmentaccountsnp.extension.transferDetails
import se.belleto.calritix.feature.investmentaccountsnp.extension.transferMessage
import se.belleto.calritix.feature.investmentaccountsnp.extension.transferTitle
import se.belleto.calritix.feature.investmentaccountsnp.model.TransferResponse
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.DepositWithdrawalViewData
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.groupie.PeriodicityCheckboxItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements the function type (DepositWithdrawalViewData?) -> Unit, so an instance can be passed
 * wherever a callback taking nullable view data is expected. The fragment class, extra and type
 * must agree: type 0 needs a DepositFragment and a String extra, and any other type needs a
 * WithdrawalFragment and a ScrollViewAdapter extra.
 */
class DepositWithdrawalDataHandler(
    @JvmField val fragment: Fragment,
    @JvmField val analyticsPageName: String,
    // String (via channel) for deposit, ScrollViewAdapter for withdrawal
    @JvmField val extra: Any,
    // 0 = deposit, anything else = withdrawal
    @JvmField val type: Int
) : ((DepositWithdrawalViewData?) -> Unit) {
    /**
     * Dispatches on type only. A fragment of the wrong class for the given type fails the cast
     * with a ClassCastException instead of being skipped.
     */
    override fun invoke(viewData: DepositWithdrawalViewData?) {
        when (type) {
            0 -> (fragment as DepositFragment).buildDepositState(viewData)
            else -> (fragment as WithdrawalFragment).buildWithdrawalState(viewData)
        }
    }

    /**
     * Declared as an extension on DepositFragment, so names such as signLauncher, dateItem,
     * section and viewModel resolve to the fragment's members. Null view data leaves the screen
     * unchanged.
     */
    private fun DepositFragment.buildDepositState(viewData: DepositWithdrawalViewData?) {
        val via = extra as String
        if (viewData != null) with(viewData) {
            // also returns the response itself, so the run branch below runs only when there is no
            // transfer response. A received response therefore never rebuilds the form.
            transferResponse?.also { response ->
                if (response.signId != null) {
                    // A response that still needs signing only launches the sign intent. No
                    // success tracking or dialog happens in this pass.
                    signLauncher.launch(createSignIntent(response.signId))
                } else {
                    // A fragment without a context gets neither tracking nor the dialog.
                    context?.also { context ->
                        trackDepositSuccess(analyticsPageName, response, via)
                        OakConfirmationDialog.newInstanceWithDefaults(
                            OakText(R.string.generic_done_exclamation),
                            response.transferMessage(context),
                            response.transferDetails(context),
                            response.transferTitle(context),
                            OakText(R.string.generic_done)
                        ).apply {
                            // Because the dialog cannot be cancelled, the confirm action, which
                            // finishes the hosting activity, is the only way out.
                            isCancelable = false
                            confirmListener = { requireActivity().finish() }
                        }.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                }
            } ?: run {
                // this@with selects the view data's dateText rather than the date item's own
                // field. For example, a null dateText shows the "as soon as possible" string.
                val newDateText = this@with.dateText
                    ?: getString(R.string.investment_account_deposit_withdrawal_transfer_date_asap)
                dateItem.apply {
                    // Both the item's stored text and the bound edit text are set. The stored
                    // value is used when the item is bound again, and the binding is null while
                    // the item is not on screen.
                    this@apply.dateText = newDateText
                    binding?.editText?.setText(newDateText)
                }
                amountItem.apply { setValue(amountError ?: "") }
                // An empty string clears any earlier error instead of keeping it.
                val newDateError = dateError ?: ""
                dateItem.apply {
                    errorText = newDateError
                    binding?.inputLayout?.setError(newDateError)
                }
                messageItem.apply { setValue(messageText ?: "") }
                messageItem.apply {
                    // The message field is hidden for recurring transfers, which matches leaving
                    // messageItem out of the list further down.
                    binding?.inputLayout?.visibility = if (!viewData.isRecurring) View.VISIBLE else View.GONE
                    isVisible = !viewData.isRecurring
                }
                // The whole item list is rebuilt on every update, and its order here is the order
                // on screen.
                section.update(buildList<Group> {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // The source account is selectable. Without a chosen account, the value falls
                    // back to a "select account" prompt and the hint and info stay null. The id is
                    // a hash of a constant string, so it is the same on every rebuild.
                    add(OakPickerItem(
                        label = OakText(R.string.generic_from_account),
                        value = fromAccount?.let { OakText(it.name) }
                            ?: OakText(R.string.generic_select_account),
                        hint = fromAccount?.let { OakText(it.number) },
                        info = fromAccount?.let { OakText(it.balance.formatAmount()) },
                        extra = fromAccountInfo?.let { OakText(it) },
                        enabled = true,
                        id = Objects.hash("fromAccountPicker").toLong(),
                        reference = this@buildDepositState::launchFromAccountPicker
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // The destination account is fixed here: the picker is disabled and its
                    // reference does nothing.
                    add(OakPickerItem(
                        label = OakText(R.string.sni_generic_label_to_account),
                        value = OakText(toAccount?.name),
                        hint = OakText(toAccount?.number),
                        info = OakText(toAccount?.balance.formatAmount()),
                        extra = toAccountInfo?.let { OakText(it) },
                        enabled = false,
                        reference = {}
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // Shows the destination account's tradeAmount formatted and joined with its
                    // currency through the shared concat format.
                    add(OakDenseListItem(
                        label = OakText(R.string.sni_generic_label_available_trade_amount),
                        value = OakText(getString(
                            R.string.generic_concat_format,
                            toAccount?.tradeAmount.formatAmount(),
                            toAccount?.currency
                        ))
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        value = OakText(R.string.generic_glossary),
                        actionListener = this@buildDepositState::launchGlossary
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(amountItem)
                    add(OakSpaceItem())
                    add(dateItem)
                    add(OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        value = OakText(R.string.investment_account_deposit_withdrawal_transfer_date_explanation),
                        actionListener = this@buildDepositState::launchDateExplanation
                    ))
                    add(OakSpaceItem())
                    // Toggling the checkbox passes the current view data and the new state to the
                    // view model. The checkbox is enabled exactly when isRecurringDisabled()
                    // returns false.
                    add(PeriodicityCheckboxItem(
                        { isChecked: Boolean -> viewModel.setRecurring(viewData, isChecked) },
                        OakText(R.string.investment_account_deposit_withdrawal_transfer_recurring_create),
                        isRecurring,
                        viewModel.isRecurringDisabled().not()
                    ))
                    // The frequency picker exists only while the transfer is recurring. With no
                    // periodicity chosen, it shows a generic "select" prompt.
                    if (isRecurring) {
                        add(
                            OakPickerItem(
                                label = OakText(R.string.investment_account_deposit_withdrawal_transfer_recurring_how_often),
                                value = periodicity?.let { OakText(it.stringResource) }
                                    ?: OakText(R.string.generic_select),
                                id = Objects.hash("recurringTransferPickerItem").toLong(),
                                extra = recurringNote?.toOakText(),
                                enabled = true,
                                reference = this@buildDepositState::launchPeriodicityPicker
                            )
                        )
                    }
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    if (isRecurring.not()) {
                        add(messageItem)
                    }
                    add(OakSpaceItem())
                    add(submitItem)
                    add(OakButtonItem(
                        type = Button.TEXT,
                        value = OakText(R.string.generic_cancel),
                        actionListener = this@buildDepositState::launchCancel
                    ))
                }, true)
                // Deposits scroll with the fragment's own scrollAdapter, whereas withdrawals use
                // the adapter passed in as extra.
                showContent(this@buildDepositState, scrollAdapter)
            }
        }
    }

    /**
     * Mirrors the deposit flow with the account roles swapped: the source account is fixed and the
     * destination is chosen. There is no date, recurrence or date-explanation link. The extra must
     * be a ScrollViewAdapter.
     */
    private fun WithdrawalFragment.buildWithdrawalState(viewData: DepositWithdrawalViewData?) {
        val scrollViewAdapter = extra as ScrollViewAdapter
        if (viewData != null) with(viewData) {
            transferResponse?.also { response ->
                if (response.signId != null) {
                    signLauncher.launch(createSignIntent(response.signId))
                } else {
                    context?.also { context ->
                        trackWithdrawalSuccess(analyticsPageName, response.amount)
                        OakConfirmationDialog.newInstanceWithDefaults(
                            OakText(R.string.generic_done_exclamation),
                            response.transferMessage(context),
                            response.transferDetails(context),
                            response.transferTitle(context),
                            OakText(R.string.generic_done)
                        ).apply {
                            isCancelable = false
                            confirmListener = { requireActivity().finish() }
                        }.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                }
            } ?: run {
                // The withdrawal form refreshes only the amount and message items. It has no date
                // item to update.
                amountItem.apply { setValue(amountError ?: "") }
                messageItem.apply { setValue(messageText ?: "") }
                section.update(buildList<Group> {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakPickerItem(
                        label = OakText(R.string.generic_from_account),
                        value = OakText(fromAccount?.name),
                        hint = OakText(fromAccount?.number),
                        info = OakText(fromAccount?.balance.formatAmount()),
                        extra = fromAccountInfo?.let { OakText(it) },
                        enabled = false,
                        reference = {}
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // Shows the source account's withdrawableAmount, formatted and joined with its
                    // currency.
                    add(OakDenseListItem(
                        label = OakText(R.string.investment_account_deposit_withdrawal_available_for_withdrawal),
                        value = OakText(getString(
                            R.string.generic_concat_format,
                            fromAccount?.withdrawableAmount.formatAmount(),
                            fromAccount?.currency
                        ))
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        value = OakText(R.string.generic_glossary),
                        actionListener = this@buildWithdrawalState::launchGlossary
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // The picker id comes from hashing a constant string, so it stays the same
                    // across rebuilds, as with the deposit source picker.
                    add(OakPickerItem(
                        label = OakText(R.string.sni_generic_label_to_account),
                        value = toAccount?.let { OakText(it.name) }
                            ?: OakText(R.string.generic_select_account),
                        hint = toAccount?.let { OakText(it.number) },
                        info = toAccount?.let { OakText(it.balance.formatAmount()) },
                        extra = toAccountInfo?.let { OakText(it) },
                        enabled = true,
                        id = Objects.hash("toAccountPicker").toLong(),
                        reference = this@buildWithdrawalState::launchToAccountPicker
                    ))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(amountItem)
                    add(OakSpaceItem())
                    add(messageItem)
                    add(OakSpaceItem())
                    add(submitItem)
                    add(OakButtonItem(
                        type = Button.TEXT,
                        value = OakText(R.string.generic_cancel),
                        actionListener = this@buildWithdrawalState::launchCancel
                    ))
                }, true)
                showContent(this@buildWithdrawalState, scrollViewAdapter)
            }
        }
    }
}

/**
 * Nothing is tracked when the response has no amount. Otherwise the flag decides between building
 * an Adobe page with a product and flow, and calling the older tracker.
 */
private fun trackDepositSuccess(
    analyticsPageName: String,
    response: TransferResponse,
    via: String
) {
    val amount = response.amount
    val periodicity = response.periodicity
    if (amount != null) {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val builder = Product.Builder()
            builder.category = AdobeValue.fromString("investing-account")
            builder.action = AdobeValue.fromString("deposit-money")
            builder.addVariables(listOf(Variable(14, AdobeValue.fromNumber(amount))))
            // The periodicity variable is added only when the response has a periodicity. The
            // older branch below sends 0 instead.
            if (periodicity != null) {
                builder.addVariables(listOf(
                    Variable(50, AdobeValue.fromNumber(periodicity.recurringTypeAsIntForAnalytics))
                ))
            }
            // Every entry in this data map is sent as a string value, including the two "1" flags.
            val data = AdobeData(0)
            data.addProducts(listOf(builder.build()))
            data[transferFlagKey] = AdobeValue.fromString("1")
            data[viaChannelKey] = AdobeValue.fromString(via)
            data[stepKey] = AdobeValue.fromString("confirmation")
            data[pageNameKey] = AdobeValue.fromString(analyticsPageName)
            data[successFlagKey] = AdobeValue.fromString("1")
            // The page name and flow name both identify the deposit completion step. The
            // withdrawal versions differ only in "withdraw-money".
            val page = AdobePage("savings-investments/holding/deposit-money/complete-confirmation")
            page.addFlow(
                AdobeFlow("transfer:savings-investments:deposit-money", AdobeFlow.BehaviorType.SELF_SERVICE, data),
                AdobeStep.Complete()
            )
            AdobeTracker.trackPage(page)
        } else {
            // A one-off deposit without periodicity reports 0. For example, a null periodicity
            // gives periodicityCode 0.
            val periodicityCode = periodicity?.recurringTypeAsIntForAnalytics ?: 0
            val analyticsTracker = AnalyticsInvestmentAccount.analyticsData
            // The second argument is true for deposits, while withdrawals pass false.
            analyticsTracker.track(amount.toDouble(), true, periodicityCode, analyticsPageName, via)
            Analytics.trackPage("savings-investments/holding/deposit-money/complete-confirmation", analyticsTracker)
        }
    }
}

private fun trackWithdrawalSuccess(
    analyticsPageName: String,
    amount: Number?
) {
    if (amount != null) {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val builder = Product.Builder()
            builder.category = AdobeValue.fromString("investing-account")
            builder.action = AdobeValue.fromString("withdraw-money")
            builder.addVariables(listOf(Variable(14, AdobeValue.fromNumber(amount.toDouble()))))
            val data = AdobeData(0)
            data.addProducts(listOf(builder.build()))
            data[transferFlagKey] = AdobeValue.fromString("1")
            // The withdrawal channel is a fixed text, while deposits pass the via value given to
            // them.
            data[viaChannelKey] = AdobeValue.fromString("via withdraw money")
            data[stepKey] = AdobeValue.fromString("confirmation")
            data[pageNameKey] = AdobeValue.fromString(analyticsPageName)
            data[successFlagKey] = AdobeValue.fromString("1")
            val page = AdobePage("savings-investments/holding/withdraw-money/complete-confirmation")
            page.addFlow(
                AdobeFlow("transfer:savings-investments:withdraw-money", AdobeFlow.BehaviorType.SELF_SERVICE, data),
                AdobeStep.Complete()
            )
            AdobeTracker.trackPage(page)
        } else {
            val analyticsTracker = AnalyticsInvestmentAccount.analyticsData
            // Withdrawals pass false, no periodicity and the same fixed channel text as the Adobe
            // branch.
            analyticsTracker.track(amount.toDouble(), false, null, analyticsPageName, "via withdraw money")
            Analytics.trackPage("savings-investments/holding/withdraw-money/complete-confirmation", analyticsTracker)
        }
    }
}
