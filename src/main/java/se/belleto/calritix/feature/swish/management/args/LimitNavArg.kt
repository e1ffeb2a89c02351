package se.belleto.calritix.feature.swish.management.args

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The limit a change screen opens at: its type's name, its amount (none when unset) and last day. */
@Parcelize
data class LimitNavArg(
    val type: String,
    val amountLimitNavArgs: AndromedaAmountLimitNavArgs?,
    val validityDate: String?,
) : Parcelable

@Parcelize
data class AndromedaAmountLimitNavArgs(val amount: Long, val currencyCode: String) : Parcelable

/** What the amount picker lists: [amounts] under [title], the row of [selectedAmount] checked. */
@Parcelize
data class LimitPickerNavArg(
    @androidx.annotation.StringRes val title: Int,
    val amounts: List<AndromedaAmountLimitNavArgs>,
    val selectedAmount: Long?,
) : Parcelable
