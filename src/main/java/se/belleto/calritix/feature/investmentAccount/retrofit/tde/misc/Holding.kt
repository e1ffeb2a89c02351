package se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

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
) : Parcelable
