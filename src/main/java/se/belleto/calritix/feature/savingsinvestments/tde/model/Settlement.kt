package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency
import se.belleto.calritix.core.datamodels.Link

/**
 * A settlement (currency) account of a holding account: its name, number and balance in its currency, what of it
 * may be drawn or traded for, and the link to its transactions ([nextLink], their first page).
 */
@Parcelize
class Settlement(
    val id: String? = null,
    private val name: String? = null,
    private val fullyFormattedNumber: String? = null,
    private val amountCurrency: AmountCurrency? = null,
    private val availableAmount: AmountCurrency? = null,
    private val preliminaryLiquidity: AmountCurrency? = null,
    private val buyingPower: AmountCurrency? = null,
    private val availableTradeAmount: AmountCurrency? = null,
    private val endowmentAvailableAmount: AmountCurrency? = null,
    private val nextLink: Link? = null,
) : Parcelable {
    fun getName(): String? = name
    fun getFullyFormattedNumber(): String? = fullyFormattedNumber
    fun getAmountCurrency(): AmountCurrency? = amountCurrency
    /** The balance, as the fund trading flow names it. */
    val amount: AmountCurrency? get() = amountCurrency
    fun getAvailableAmount(): AmountCurrency? = availableAmount
    fun getPreliminaryLiquidity(): AmountCurrency? = preliminaryLiquidity
    fun getBuyingPower(): AmountCurrency? = buyingPower
    fun getAvailableTradeAmount(): AmountCurrency? = availableTradeAmount
    fun getEndowmentAvailableAmount(): AmountCurrency? = endowmentAvailableAmount
    fun getNextLink(): Link? = nextLink
}
