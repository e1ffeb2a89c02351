package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/** A fund held on an investment account, as the bank's portfolio lists it. */
@Parcelize
data class FundAsset(
    val id: String?,
    val name: String?,
    val isin: String?,
    val quantity: Double?,
    val marketValue: Amount?,
    val purchaseValue: Amount?,
    val valueChangeThisYear: Amount?,
    val navPrice: Amount?,
    val navPriceDate: String?,
    val isTradable: Boolean,
    val buyable: Boolean?,
    val sellable: Boolean?,
    val switchable: Boolean?,
    val todayChangePercent: Double? = null,
    val sincePurchaseChangePercent: Double? = null,
    val sincePurchaseChangeAmount: Amount? = null,
) : Parcelable
