/*
 * Runs five callbacks of the trading confirmation screen, chosen by kind. The order-response
 * branch takes either a regular order or a stop trigger. It builds the title, total, detail and
 * conditional texts and shows the completion dialog, then tracks one analytics confirmation step
 * for whichever was present. The validation branch either shows a timeout alert or scrolls the
 * form to the top. The remaining branches build the view model, warn when an order cannot be
 * changed, and refresh the quote and special-conditions sections.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import java.math.BigDecimal

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.showOrderCompletionDialog
import se.belleto.calritix.feature.savingsinvestments.securities.common.viewmodel.QuoteViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.analytics.TradingAnalytics
import se.belleto.calritix.feature.savingsinvestments.securities.trading.analytics.TradingAnalyticsProductData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.analytics.TradingAnalyticsStep
import se.belleto.calritix.feature.savingsinvestments.securities.trading.analytics.toAnalyticsOrderCategory
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingCreateOrEditOrderResponse
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingValidationResult
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.EtiTradingViewModel
import se.belleto.calritix.savingsinvestments.extensions.isMarketPrice
import se.belleto.calritix.savingsinvestments.extensions.toConditionText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.toQuantityText
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Callbacks of [SecurityTradingConfirmationFragment2]; [kind] selects which one runs:
 * 0 order response, 1 view model factory, 2 validation result, 3 order not changeable, else quote data.
 */
class SecurityTradingConfirmationCallback(
    val fragment: SecurityTradingConfirmationFragment2,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // A null response means there is nothing to handle, and only Unit is returned.
                val response = o as EtiTradingCreateOrEditOrderResponse?
                if (response != null) {
                    val stopTrigger = response.stopTrigger
                    val detailedOrder = response.order
                    // Costs come from the regular order when there is one, otherwise from the stop
                    // trigger. If both are null the branch returns early, so no dialog or
                    // analytics run. Example: order null with a stop trigger present uses the
                    // trigger's costAndFees.
                    val costAndFees = detailedOrder?.costAndFees ?: (stopTrigger ?: return Unit).costAndFees

                    val fragment = this.fragment
                    // Edit is checked before order type, so editing a buy order still gets the
                    // edit title. Any type other than BUY gets the sell title.
                    val dialogTitle = if (fragment.confirmationArgs.tradingData.isEdit) {
                        R.string.trading_confirmation2_dialog_edit_title
                    } else if (fragment.confirmationArgs.tradingData.orderType == TradeOrderType.BUY) {
                        R.string.trading_confirmation2_dialog_buy_title
                    } else {
                        R.string.trading_confirmation2_dialog_sell_title
                    }
                    val dialogText = OakText(dialogTitle)

                    val dialogCurrencyAmount = costAndFees.totalAmount
                    // totalAmount may be null, and its formatted value is passed to the format
                    // string as is.
                    val formattedCurrencyAmount = fragment.getString(
                        R.string.trading_confirmation2_dialog_preliminary_total_value,
                        dialogCurrencyAmount?.formatted
                    )
                    val dialogSubText = OakText(formattedCurrencyAmount)

                    val quantityAndNameOnly = fragment.confirmationArgs.showQuantityAndNameOnly
                    // In quantity-and-name mode the stop trigger's details win over the order's.
                    // With neither present, both placeholders get empty strings.
                    val tradeDetailsText = if (quantityAndNameOnly) {
                        val details = if (stopTrigger != null) {
                            Pair(stopTrigger.details.quantity.toQuantityText(), stopTrigger.details.instrument.name)
                        } else if (detailedOrder != null) {
                            Pair(detailedOrder.details.quantity.toQuantityText(), detailedOrder.details.instrument.name)
                        } else {
                            Pair("", "")
                        }
                        OakText(
                            fragment.getString(
                                R.string.trading_confirmation2_dialog_quantity_and_name,
                                details.first, details.second
                            )
                        )
                    } else if (stopTrigger != null) {
                        // In the full view a stop trigger is described by trigger text, condition
                        // and trigger price. An empty string stands in for a missing price.
                        val triggerText = stopTrigger.details.triggerText
                        val condition = stopTrigger.details.instructionType.toConditionText()
                        val triggerPrice = stopTrigger.details.triggerPrice?.formatted
                        OakText(
                            fragment.getString(
                                R.string.trading_confirmation2_dialog_trigger_format_string,
                                triggerText, condition, triggerPrice ?: ""
                            )
                        )
                    } else if (detailedOrder != null) {
                        val quantity = detailedOrder.details.quantity.toQuantityText()
                        val name = detailedOrder.details.instrument.name
                        // Market-price instructions show a fixed market-price text instead of a
                        // number. A non-market order without a price shows an em dash.
                        val price = if (detailedOrder.details.instructionType.isMarketPrice()) {
                            fragment.getString(R.string.trading_confirmation_order_details_market_price_text)
                        } else {
                            detailedOrder.details.price?.formatted ?: "—"
                        }
                        OakText(
                            fragment.getString(
                                R.string.trading_confirmation2_dialog_quantity_name_and_price,
                                quantity, name, price
                            )
                        )
                    } else {
                        OakText()
                    }

                    // This line is filled only for a stop trigger in the full view. For a plain
                    // order or in quantity-and-name mode it stays an empty OakText. So in the full
                    // view a stop trigger gets two lines: its condition above and its quantity,
                    // name and price here.
                    val conditionalOrderText = if (stopTrigger != null && !fragment.confirmationArgs.showQuantityAndNameOnly) {
                        val quantity = stopTrigger.details.quantity.toQuantityText()
                        val name = stopTrigger.details.instrument.name
                        val conditionalPrice = if (stopTrigger.details.instructionType.isMarketPrice()) {
                            fragment.getString(R.string.trading_confirmation_order_details_market_price_text)
                        } else {
                            stopTrigger.details.price?.formatted ?: "—"
                        }
                        OakText(
                            fragment.getString(
                                R.string.trading_confirmation2_dialog_quantity_name_and_price,
                                quantity, name, conditionalPrice
                            )
                        )
                    } else {
                        OakText()
                    }

                    val config = FeedbackConfig(
                        0,
                        R.string.trading2_feedback_title.toOakTextOrEmpty(),
                        R.string.generic_feedback_thanks.toOakTextOrEmpty()
                    )
                    // Feedback and button clicks are routed back to the fragment's own handlers
                    // through method references.
                    fragment.showOrderCompletionDialog(
                        dialogText,
                        dialogSubText,
                        tradeDetailsText,
                        conditionalOrderText,
                        config,
                        fragment::onCompletionDialogFeedbackClicked,
                        fragment::onCompletionDialogButtonClicked
                    )
                    fragment.viewModel.createOrEditOrderResponse.o(null)

                    // Analytics prefer the regular order over the stop trigger, the same
                    // precedence as the cost lookup. isStopTrigger records which of the two was
                    // tracked.
                    if (detailedOrder != null) {
                        val args = fragment.confirmationArgs
                        val builder = TradingAnalyticsProductData.Companion.Builder()
                        builder.guaranteedProduct(args.tradingData.guaranteedProduct)
                        builder.savingsPillar(args.tradingData.savingsPillar)
                        builder.instrument(
                            detailedOrder.details.instrument.name ?: "",
                            detailedOrder.details.instrument.isin ?: ""
                        )
                        builder.orderType(args.tradingData.orderType)
                        builder.instrumentId(args.tradingData.securityIdentifier?.identifier ?: "")
                        builder.isMarketOrder = detailedOrder.details.instructionType.isMarketPrice()
                        builder.isStopTrigger = false
                        builder.orderCategory = args.source.toAnalyticsOrderCategory()
                        // Quantity falls back to initialQuantity, then to 0. Example: quantity
                        // null and initialQuantity 10 tracks 10.
                        builder.quantity = detailedOrder.details.quantity ?: detailedOrder.details.initialQuantity ?: 0L
                        // Missing amounts and fees are tracked as zero rather than leaving the
                        // step out.
                        builder.amount(detailedOrder.costAndFees.totalAmount?.value ?: BigDecimal.ZERO)
                        builder.fee(detailedOrder.costAndFees.feeAmount?.value ?: BigDecimal.ZERO)
                        TradingAnalytics.track(TradingAnalyticsStep.OrderConfirmationStep(builder.build(), true))
                    } else if (stopTrigger != null) {
                        val args = fragment.confirmationArgs
                        val builder = TradingAnalyticsProductData.Companion.Builder()
                        builder.guaranteedProduct(args.tradingData.guaranteedProduct)
                        builder.savingsPillar(args.tradingData.savingsPillar)
                        builder.instrument(
                            stopTrigger.details.instrument?.name ?: "",
                            stopTrigger.details.instrument?.isin ?: ""
                        )
                        builder.orderType(args.tradingData.orderType)
                        builder.instrumentId(args.tradingData.securityIdentifier?.identifier ?: "")
                        builder.isMarketOrder = stopTrigger.details.instructionType.isMarketPrice()
                        builder.isStopTrigger = true
                        builder.orderCategory = args.source.toAnalyticsOrderCategory()
                        // Stop triggers have no initialQuantity fallback, so a null quantity is
                        // tracked as 0.
                        builder.quantity = stopTrigger.details.quantity ?: 0L
                        builder.amount(stopTrigger.costAndFees.totalAmount?.value ?: BigDecimal.ZERO)
                        builder.fee(stopTrigger.costAndFees.feeAmount?.value ?: BigDecimal.ZERO)
                        TradingAnalytics.track(TradingAnalyticsStep.OrderConfirmationStep(builder.build(), true))
                    }
                }
                return Unit
            }
            1 -> {
                // Passes the trading data plus the order data of whichever of the standard and TSL
                // order args are present. Absent args give null for that slot.
                val extras = o as CreationExtras
                return EtiTradingViewModel(
                    fragment.confirmationArgs.tradingData,
                    fragment.confirmationArgs.standardOrderArgs?.orderData,
                    fragment.confirmationArgs.tslOrderArgs?.orderData,
                    extras.createSavedStateHandle()
                )
            }
            2 -> {
                val result = o as EtiTradingValidationResult?
                if (result != null) {
                    val fragment = this.fragment
                    // The timeout check comes first, so when both flags are set only the dialog
                    // appears and no scrolling happens.
                    if (result.isTimedOut) {
                        val context = fragment.requireContext()
                        val builder = AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
                        builder.a.m = false
                        builder.g(R.string.trading_confirmation2_create_or_edit_order_timed_out_title)
                        builder.b(R.string.trading_confirmation2_create_or_edit_order_timed_out_text)
                        // Kind 0 of ConfirmationDialogClickListener is used here, while the
                        // not-changeable dialog below uses kind 1.
                        builder.c(R.string.trading_confirmation2_to_orders, ConfirmationDialogClickListener(fragment, 0))
                        builder.a().show()
                    } else if (result.shouldScrollToTop) {
                        // Both binding and scrollView are nullable, and the scroll is skipped if
                        // either is null.
                        fragment.binding?.scrollView?.scrollTo(0, 0)
                    }
                    // validationResult gets null in every non-null case, including when neither
                    // flag is set.
                    fragment.viewModel.validationResult.o(null)
                }
                return Unit
            }
            3 -> {
                // Only true shows the dialog and false does nothing. The cast throws on null or
                // non-Boolean input.
                if (o as Boolean) {
                    val context = fragment.requireContext()
                    val builder = AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
                    builder.g(R.string.trading2_order_not_changeable_title)
                    builder.b(R.string.trading2_order_not_changeable_text)
                    builder.e(R.string.generic_ok, ConfirmationDialogClickListener(fragment, 1))
                    builder.a.m = false
                    builder.a().show()
                }
                return Unit
            }
            else -> {
                val data = o as QuoteViewModel.ViewData
                // Special conditions are read from the fragment's quoteViewModel rather than from
                // the passed data. Reading the lazy value here creates the section on first use.
                fragment.specialConditionsSectionLazy.value.updateConditions(fragment.quoteViewModel.specialConditions)
                val quoteData = data.quoteData
                // A null quoteData hands a null quote to updateQuote.
                fragment.quoteSection.updateQuote(quoteData?.securityQuote, true)
                return Unit
            }
        }
    }
}
