/*
 * Routes fund-trading review-screen events to one handler, chosen by the mode passed at
 * construction, so each mode expects a different argument type in invoke. Mode 0 may start
 * negative-return info, mode 1 stores fund details, mode 2 shows the feedback widget, and any
 * other mode beyond 3 handles market info. Mode 3 turns an order confirmation into a completion
 * dialog whose title and body depend on the order type. It wires that dialog's feedback listener
 * back to a mode-2 instance of this class. The fragment's dataCache and its uiLogic must be set
 * before mode 3 runs, or no dialog appears.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import kotlin.NoWhenBranchMatchedException
import kotlin.Unit

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.common.extensions.startNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.OrderCompletionDialogListener
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.OrderCompletionFeedbackListener
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundOrderConfirmationResponse
import se.belleto.calritix.lib.asyncviewmodel.model.unwrapData
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.showFeedbackWidget
import se.belleto.calritix.lib.feedbackwidget.model.FeedbackWidgetDisplayStatusResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FundDetailResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * One Function1 type serves as every listener; the int mode picks the branch, and any value
 * outside 0 to 3 falls to the market-info branch.
 */
class ReviewFragmentCallback(
    val fragment: FundTradingReviewFragment,
    val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            // The check only passes when tradingLogic reports false. A missing dataCache or
            // tradingLogic makes the comparison null, so nothing starts. p1 must be a non-null
            // Boolean or the cast throws.
            0 -> {
                val planned = p1 as Boolean
                if (fragment.dataCache?.tradingLogic?.isExemptFromNegativeReturn() == false) {
                    fragment.context?.startNegativeReturnInfo(planned)
                }
            }
            1 -> {
                // A null result sets the live data to null, clearing any fund details shown
                // before.
                val repoResult = p1 as RepoResult<*>?
                val response = repoResult?.unwrapData() as FundDetailResponse?
                fragment.fundDetailsLiveData.value = response
            }
            2 -> {
                // p1 is the feedback widget id, for example from the feedback listener wired up in
                // mode 3; a null or non-Int argument makes the cast throw.
                val feedbackId = p1 as Int
                fragment.showFeedbackWidget(
                    "SAVINGS_AND_INVESTMENTS_SEARCH_BUY_SELL_OR_SWITCH",
                    "CES_SNI_PlaceAnOrderFund",
                    feedbackId,
                    R.string.sni_fund_trading_customer_feedback_widget_header_text,
                    fragment.feedbackDisplayListener
                )
            }
            3 -> {
                val repoResult = p1 as RepoResult<*>?
                val response = repoResult?.unwrapData() as FundOrderConfirmationResponse?
                val uiLogic = fragment.dataCache?.uiLogic
                // Without a confirmation payload or uiLogic the whole block is skipped, including
                // the dialog and the analytics call.
                if (response != null && uiLogic != null) {
                    // This mode-2 instance is handed to the dialog's feedback listener so that a
                    // feedback tap reaches showFeedbackWidget.
                    val feedbackCallback = ReviewFragmentCallback(fragment, 2)
                    val requestCache = uiLogic.requestCache
                    val orderSignal = requestCache.orderConfirmationLiveData
                    val tradingLogic = uiLogic.tradingLogic
                    val tradingData = tradingLogic.userDataCache
                    val orderType = tradingData.orderType()
                    // Order type is checked before editing, so an edited sell or switch still gets
                    // the sell or switch title. Only other types reach the edit-buy or buy title.
                    val title = when {
                        orderType == FundOrderType.SELL -> {
                            OakText(R.string.sni_fund_trading_order_completed_sell)
                        }
                        orderType == FundOrderType.REPLACE -> {
                            OakText(R.string.sni_fund_trading_order_completed_switch)
                        }
                        tradingLogic.isEditing() -> {
                            OakText(R.string.sni_fund_trading_order_completed_edit_buy)
                        }
                        else -> {
                            OakText(R.string.sni_fund_trading_order_completed_buy)
                        }
                    }
                    // The body text is picked per order type; a null type gives an OakText with no
                    // string.
                    val description = when (tradingData.orderType()) {
                        null -> OakText(null as String?)
                        FundOrderType.BUY -> {
                            val appContext = ApplicationContext.context!!
                            val nameText = tradingLogic.getFundName()
                            val valueText = uiLogic.getAmountValueText()?.resolve(appContext)
                            val periodText = uiLogic.getPeriodText()
                            val periodString = periodText?.resolve(appContext)
                            // Fund name and amount are joined by a newline, and the period line is
                            // appended only when the period text resolves to non-null.
                            val descriptionText = "$nameText\n$valueText"
                            if (periodString != null) {
                                val description = "$descriptionText\n$periodString"
                                OakText(description)
                            } else {
                                OakText(descriptionText)
                            }
                        }
                        FundOrderType.REPLACE -> {
                            val appContext = ApplicationContext.context!!
                            val fundName = tradingLogic.getFundName()
                            val marketInfo = tradingLogic.requestCache.marketInfoLiveData.value?.unwrapData() as FundMarketInfoResponse?
                            val targetFundName = marketInfo?.name
                            val valueTypeText = uiLogic.getAmountUnitLabel()
                            val valueText = uiLogic.getAmountValueText()
                            val riskText = uiLogic.getRiskText()
                            val preliminaryText = uiLogic.getPreliminaryText()
                            // The risk suffix starts with a newline and fills the last format
                            // argument; without risk text it is an empty string. If the
                            // preliminary text is null it is left out.
                            val risk = if (riskText != null) {
                                "\n${riskText.resolve(appContext)} ${preliminaryText?.resolve(appContext) ?: ""}"
                            } else {
                                null
                            }
                            // Format arguments in order: source fund name, target fund name from
                            // the cached market info, unit label, amount, and the risk suffix.
                            val formatResource = R.string.sni_fund_trading_order_completed_switch_names_and_how_much
                            val text = ResourcesUtil.getFormattedString(
                                formatResource,
                                fundName,
                                targetFundName,
                                valueTypeText.resolve(appContext),
                                valueText?.resolve(appContext),
                                risk ?: ""
                            )
                            OakText(text)
                        }
                        // Unlike the switch branch, the risk and preliminary texts go in as
                        // separate format arguments and are passed as null when absent.
                        FundOrderType.SELL -> {
                            val appContext = ApplicationContext.context!!
                            val fundName = tradingLogic.getFundName()
                            val valueTypeText = uiLogic.getAmountUnitLabel()
                            val valueText = uiLogic.getAmountValueText()
                            val riskText = uiLogic.getRiskText()
                            val preliminaryText = uiLogic.getPreliminaryText()
                            val formatResource = R.string.sni_fund_trading_order_completed_sell_name_and_how_much
                            val text = ResourcesUtil.getFormattedString(
                                formatResource,
                                fundName,
                                valueTypeText.resolve(appContext),
                                valueText?.resolve(appContext),
                                riskText?.resolve(appContext),
                                preliminaryText?.resolve(appContext)
                            )
                            OakText(text)
                        }
                        FundOrderType.REGULAR_SAVING, FundOrderType.REGULAR_SAVING_CHANGE -> {
                            val appContext = ApplicationContext.context!!
                            val savingTitle = ResourcesUtil.getString(R.string.sni_regular_savings_according_to_distribution_label)
                            val valueText = uiLogic.getAmountValueText()?.resolve(appContext)
                            val periodText = uiLogic.getPeriodText()
                            val periodString = periodText?.resolve(appContext)
                            // Title, amount and period are always joined with newlines, so each
                            // one fills its own line.
                            val text = "$savingTitle\n$valueText\n$periodString"
                            OakText(text)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Name and reference are read from the confirmation live data's current value,
                    // not from p1, which only gates this block. Each prefers the first item's
                    // field and otherwise uses the response-level fallback.
                    val orderResponse = orderSignal.currentData() as FundOrderConfirmationResponse?
                    val orderName = orderResponse?.items?.firstOrNull()?.name
                        ?: orderResponse?.fallbackName

                    val orderMessage = OakText(orderName)
                    val referenceResponse = orderSignal.currentData() as FundOrderConfirmationResponse?
                    val orderNumber = referenceResponse?.items?.firstOrNull()?.reference
                        ?: referenceResponse?.fallbackReference
                    val orderRef = OakText(orderNumber)
                    // The feedback section is added only when the cached status explicitly says to
                    // display it; a missing status or a false status leaves it out.
                    val feedback = requestCache.feedbackStatusLiveData.currentData() as FeedbackWidgetDisplayStatusResponse?
                    val feedbackConfig = if (feedback?.displayStatus == true) {
                        FeedbackConfig(
                            0,
                            OakText(R.string.sni_fund_trading_customer_feedback_widget_header_text),
                            OakText(R.string.generic_feedback_thanks)
                        )
                    } else {
                        null
                    }
                    val oakDialog = OakConfirmationDialog.newInstanceWithText(
                        title,
                        description,
                        orderMessage,
                        orderRef,
                        OakText(R.string.generic_done),
                        feedbackConfig
                    )
                    // Back press or a touch outside the dialog cannot dismiss it.
                    oakDialog.isCancelable = false
                    oakDialog.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    // The confirm listener gets the fragment, and the feedback listener gets the
                    // mode-2 callback built above.
                    oakDialog.confirmListener = OrderCompletionDialogListener(fragment)
                    oakDialog.feedbackListener = OrderCompletionFeedbackListener(feedbackCallback)
                    // The fragment keeps this dialog as its current confirmation dialog.
                    fragment.confirmationDialog = oakDialog

                    // Completion is tracked only after the dialog has been shown, and only when
                    // analytics is present.
                    fragment.dataCache
                        ?.analytics
                        ?.trackOrderCompleted()
                }
            }
            else -> {
                // The cached loading request is reset before the market name is updated. The name
                // passed is null when the result or its payload is null.
                val repoResult = p1 as RepoResult<*>?
                val response = repoResult?.unwrapData() as FundMarketInfoResponse?
                fragment.dataCache
                    ?.requestCache
                    ?.loadingRequest
                    ?.reset()
                fragment.viewModel?.updateMarketName(response?.fundName)
            }
        }
    }
}
