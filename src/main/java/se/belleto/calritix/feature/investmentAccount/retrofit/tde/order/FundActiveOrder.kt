package se.belleto.calritix.feature.investmentAccount.retrofit.tde.order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An order of an investment account: to buy or sell [quantity] of [name] at [price]; ACTIVE until executed. */
@Parcelize
data class FundActiveOrder(
    val id: String?,
    val name: String?,
    val orderType: String?,
    val status: String?,
    val quantity: Double?,
    val price: Double?,
    val date: String?,
) : Parcelable
