package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency

/** A settlement (currency) account of a holding account: its name, number and balance in its currency. */
@Parcelize
class Settlement(
    val id: String? = null,
    private val name: String? = null,
    private val fullyFormattedNumber: String? = null,
    private val amountCurrency: AmountCurrency? = null,
) : Parcelable {
    fun getName(): String? = name
    fun getFullyFormattedNumber(): String? = fullyFormattedNumber
    fun getAmountCurrency(): AmountCurrency? = amountCurrency
}
