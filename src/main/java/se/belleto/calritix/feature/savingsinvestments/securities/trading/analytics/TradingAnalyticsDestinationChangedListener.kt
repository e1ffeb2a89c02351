/*
 * Turns navigation to trading screens into analytics events. As a NavController destination
 * listener, it reads the destination id, rebuilds that screen's Safe Args from the arguments
 * bundle, and either passes the trading arguments to TradingAnalytics.trackTradingArgs or fills a
 * TradingAnalyticsProductData builder and tracks a place-order or review-order step. Destinations
 * outside the six listed ids, and any navigation without an arguments bundle, produce no event.
 * Missing optional values inside the arguments fall back to empty strings, false or
 * BigDecimal.ZERO instead of skipping the event.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toBigDecimalOrNull
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionOrderApprovalFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.OptionTradingInputFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingBuySellFragment3Args
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingBuySellFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingConfirmationFragment2Args
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.SecurityTradingConfirmationFragmentArgs
import se.belleto.calritix.savingsinvestments.extensions.toOrderInstructionType
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType
import se.belleto.calritix.savingsinvestments.model.TradeOrderType

class TradingAnalyticsDestinationChangedListener : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Each fromBundle call runs only when arguments is non-null; a bundle lacking a required
        // argument makes the generated fromBundle throw, and that would propagate out of this
        // navigation callback.
        when (destination.id) {
            R.id.securityTradingInputsFragment -> {
                arguments?.let {
                    val args = SecurityTradingBuySellFragmentArgs.fromBundle(it)
                    // Both buy/sell screens go through trackTradingArgs and differ only in the
                    // boolean passed: false here and true for the third variant.
                    TradingAnalytics.trackTradingArgs(args.tradingArgs, false)
                }
            }
            R.id.securityTradingBuySellFragment3 -> {
                arguments?.let {
                    val args = SecurityTradingBuySellFragment3Args.fromBundle(it)
                    TradingAnalytics.trackTradingArgs(args.tradingArgs, true)
                }
            }
            R.id.optionTradingInputFragment -> {
                arguments?.let {
                    val args = OptionTradingInputFragmentArgs.fromBundle(it).tradingArgs
                    // Option input builds product data from name, type, start and end values,
                    // transaction type and security id only, and reports it as a place-order step,
                    // not a review.
                    val productData = TradingAnalyticsProductData.Companion.Builder()
                        .setProductName(args.productName)
                        .setProductType(args.productType)
                        .setPriceRange(args.startValue, args.endValue)
                        .setOptionTransactionType(args.optionTransactionType)
                        .setSecurityId(args.securityIdentifier?.securityId.orEmpty())
                        .build()

                    TradingAnalytics.track(TradingAnalyticsStep.PlaceOrderStep(productData, false))
                }
            }
            R.id.securityTradingConfirmationFragment -> {
                arguments?.let {
                    val args = SecurityTradingConfirmationFragmentArgs.fromBundle(it)

                    // The price-range slot here receives the instrument's long and short names,
                    // and the fee-included and reduced-order flags come from the validated order's
                    // isAmendable and isCancellable results; a missing order makes both false.
                    val productData = TradingAnalyticsProductData.Companion.Builder()
                        .setAccountType(args.accountType)
                        .setCurrency(args.currency)
                        .setPriceRange(
                            args.orderValidationResponse.calculations?.instrumentNames?.longName
                            .orEmpty()
                        , args.orderValidationResponse.calculations?.instrumentNames?.shortName
                            .orEmpty()
                        )
                        .setOrderType(args.orderType)
                        .setSecurityId(args.orderValidationResponse.order?.instrumentKey?.value.orEmpty())
                        .setFeeIncluded(args.orderValidationResponse.order?.isAmendable() ?: false)
                        .setReducedOrder(args.orderValidationResponse.order?.isCancellable() ?: false)
                        .setPlatform(toPlatformTypeFromOrder(args.confirmationArgs.orderPlatform))
                        .setAmount(args.orderValidationResponse.calculations?.amount.toBigDecimalOrNull() ?: BigDecimal.ZERO)
                        .build()

                    // The amount string is parsed with toBigDecimalOrNull, so a missing or
                    // unparsable value is reported as zero, and this review step is flagged as not
                    // ETI.
                    TradingAnalytics.track(TradingAnalyticsStep.ReviewOrderStep(productData, isEtiProduct = false))
                }
            }
            R.id.securityTradingConfirmationFragment2 -> {
                arguments?.let {
                    val args = SecurityTradingConfirmationFragment2Args.fromBundle(it)

                    // Product name, type and the price-range pair come from the security order's
                    // instrument id, security type, marketplace and trading place. Reduced order
                    // is true exactly when a cancellation date is set, and a null total amount is
                    // sent as zero.
                    val productData = TradingAnalyticsProductData.Companion.Builder()
                        .setProductName(args.tradingArgs.securityOrder.instrumentId)
                        .setProductType(args.tradingArgs.securityOrder.securityType)
                        .setPriceRange(
                            args.tradingArgs.securityOrder.marketPlace,
                            args.tradingArgs.securityOrder.tradingPlace
                        )
                        .setTradeOrderType(args.tradingArgs.securityOrder.orderSide)
                        .setSecurityId(args.tradingArgs.securityOrder.orderIdentifiers?.securityId.orEmpty())
                        .setFeeIncluded(args.tradingArgs.orderInstructionType.toOrderInstructionType())
                        .setReducedOrder(args.tradingArgs.cancellationDate?.let { true } ?: false)
                        .setPlatform(toPlatformType(args.tradingArgs.platform))
                        .setAmount(args.tradingArgs.totalAmount ?: BigDecimal.ZERO)
                        .build()

                    TradingAnalytics.track(TradingAnalyticsStep.ReviewOrderStep(productData, isEtiProduct = true))
                }
            }
            R.id.optionOrderApprovalFragment -> {
                arguments?.let {
                    val args = OptionOrderApprovalFragmentArgs.fromBundle(it)
                    val tradingArgs = args.tradingArgs
                    val approval = args.approval

                    // The trade side is derived from the option transaction type:
                    // ISSUE_COVERED_CALL becomes SELL and every other type BUY. Fee-included and
                    // reduced-order are fixed at false for options, and the platform comes from
                    // the approval's platform code, not from the trading arguments.
                    val productData = TradingAnalyticsProductData.Companion.Builder()
                        .setProductName(tradingArgs.productName)
                        .setProductType(tradingArgs.productType)
                        .setPriceRange(tradingArgs.startValue, tradingArgs.endValue)
                        .setTradeOrderType(if (tradingArgs.optionTransactionType == OptionTransactionType.ISSUE_COVERED_CALL) { TradeOrderType.SELL } else TradeOrderType.BUY)
                        .setOptionTransactionType(tradingArgs.optionTransactionType)
                        .setSecurityId(tradingArgs.securityIdentifier?.securityId.orEmpty())
                        .setFeeIncluded(false)
                        .setReducedOrder(false)
                        .setPlatform(toPlatformTypeFromOrder(approval.platformCode))
                        .setAmount(approval.amount ?: BigDecimal.ZERO)
                        .build()

                    // Like the second confirmation screen, option approval is reported as an ETI
                    // review step.
                    TradingAnalytics.track(TradingAnalyticsStep.ReviewOrderStep(productData, isEtiProduct = true))
                }
            }
        }
    }
}
