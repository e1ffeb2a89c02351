package se.belleto.calritix.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An amount as the bank formats it, with the code of its currency. */
@Parcelize
data class AmountCurrency(
    val amount: String? = null,
    val currencyCode: String? = null,
) : Parcelable
