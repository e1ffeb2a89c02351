package se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.savingsinvestments.tde.model.InstrumentType
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal

/** One holding of an investment account: a fund or a security, how many and what they are worth. */
@Parcelize
data class Holding(
    val id: String?,
    val name: String?,
    val shortName: String?,
    val fundCode: String?,
    val quantity: Double?,
    val marketValue: Amount?,
    val purchaseValue: Amount?,
    /** The security's id at the market (its page is opened by it). */
    val instrumentKey: InstrumentKey? = null,
    val instrumentType: InstrumentType? = null,
    /** The mean price paid for one. */
    val acquisitionPrice: Amount? = null,
    /** The change of value since the purchase. */
    val changeOfValue: Amount? = null,
    val changeTodayPercent: String? = null,
    /** How many are blocked (pledged or in an active sell order). */
    val blockedQuantity: Double? = null,
    val isUnderlyingForOptions: Boolean? = null,
    /** How many options the customer has issued on the holding. */
    val issuedOptions: Double? = null,
) : Parcelable {
    val isFundHolding: Boolean get() = fundCode != null || instrumentType == InstrumentType.FUND

    /** What the holding cost, the sheet's name for [purchaseValue]. */
    val acquisitionValue: Amount? get() = purchaseValue

    val numberOfFundParts: String get() = quantity.formatDecimal()
}

/** A security's key: its market id ([id].id) and the bank's own key ([internalId]). */
@Parcelize
data class InstrumentKey(val id: InstrumentId?, val internalId: String?) : Parcelable

@Parcelize
data class InstrumentId(val id: String?) : Parcelable

fun isFundHolding(holding: Holding): Boolean = holding.isFundHolding

fun hasIssuedOptions(holding: Holding): Boolean = (holding.issuedOptions ?: 0.0) > 0.0

fun Holding.shouldShowBlockedAmount(): Boolean = (blockedQuantity ?: 0.0) > 0.0
