package se.belleto.calritix.feature.youthtoadultconcept.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.lib.youthtoadultlib.model.PeriodicityEnum
import se.belleto.calritix.lib.youthtoadultlib.model.PriceModelEnum

/** A price of the bank's: [amount] (a decimal number as text) each [periodicity], charged as [priceModel]. */
@Parcelize
data class Price(
    val amount: String,
    val periodicity: PeriodicityEnum? = null,
    val priceModel: PriceModelEnum? = null
) : Parcelable

/** A product of the bank's, as the concept's price list names it. */
enum class ProductEnum { HEM }

/** A part of a product that has its own prices. */
enum class ProductPartEnum { OVFAB }
