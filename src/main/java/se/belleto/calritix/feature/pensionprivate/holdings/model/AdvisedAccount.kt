package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A pension saved towards a savings goal ([AdvisedSavingsGoal.accounts]): the pension's [id] in the holdings. */
@Parcelize
data class AdvisedAccount(
    val id: String,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val totalValue: AdvisedSavingsGoal.Amount? = null,
) : Parcelable
