package se.belleto.calritix.savingsinvestments.extensions

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import java.math.BigDecimal
import java.math.RoundingMode
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.AllowedOrderInstructions
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstructionType
import se.belleto.calritix.ui.utils.OakText

/** An order at the market's price (also a stop loss that then sells or buys at it). */
fun OrderInstructionType?.isMarketPrice(): Boolean =
    this == OrderInstructionType.MARKET_PRICE || this == OrderInstructionType.DOWNWARD_MARKET || this == OrderInstructionType.UPWARD_MARKET

/** A stop loss: an order that is placed when the price reaches its trigger. */
fun OrderInstructionType?.isTrailingStopLoss(): Boolean = this != null && this != OrderInstructionType.LIMIT && this != OrderInstructionType.MARKET_PRICE

/** A stop loss that places a limit order when triggered. */
fun OrderInstructionType?.isTslLimit(): Boolean = this == OrderInstructionType.DOWNWARD_LIMIT || this == OrderInstructionType.UPWARD_LIMIT

/** A stop loss that places an order at the market's price when triggered. */
fun OrderInstructionType?.isTslMarketPrice(): Boolean = this == OrderInstructionType.DOWNWARD_MARKET || this == OrderInstructionType.UPWARD_MARKET

fun OrderInstructionType?.isDownwardStopTrigger(): Boolean =
    this == OrderInstructionType.DOWNWARD_LIMIT || this == OrderInstructionType.DOWNWARD_MARKET

fun AllowedOrderInstructions.hasUpwardStopTrigger(): Boolean = types.any { it in OrderInstructionType.tslUpwardStopTriggerTypes }

/** A number of shares with its thousands grouped ("1 250"). */
fun Long.formatGrouped(): String = Convert.toText(toDouble()) ?: toString()

/** A number of shares, whole ("22"); a dash where there is none. */
fun BigDecimal?.formatQuantity(): String = this?.setScale(0, RoundingMode.DOWN)?.toLong()?.formatGrouped() ?: "\u2014"

fun ManagedViewState?.hasError(): Boolean = this is ManagedViewState.Error

/** A price as it is entered: the decimal comma and at least [decimals] (two where null) decimals. */
fun BigDecimal.toDisplayString(decimals: Int?): String =
    setScale(maxOf(decimals ?: 2, stripTrailingZeros().scale()), RoundingMode.HALF_UP).toPlainString().replace('.', ',')

fun Int.asOakText(): OakText = OakText(this)

/** Shows [title] in the fragment's [toolbar], whose navigation goes back (and closes the screen's activity at its start). */
fun Fragment.applyNavigation(toolbar: Toolbar, title: String) {
    toolbar.title = title
    toolbar.setNavigationOnClickListener {
        if (!findNavController().navigateUp()) requireActivity().finish()
    }
}

/** [value] with [decimals] decimals in the app's Swedish form ("11 581 044"). */
fun formatDouble(value: Double, decimals: Int): String =
    BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).let { if (decimals == 0) it.toLong().formatGrouped() else it.toDisplayString(decimals) }
