package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A pension savings goal set up with the bank's advice; amounts are per month. [accounts] are the pensions
 * saved towards it, [value] what they hold together.
 */
@Parcelize
data class AdvisedSavingsGoal(
    val id: String,
    val name: String,
    val desiredPension: Amount? = null,
    val monthlySaving: Amount? = null,
    val retirementAge: Int? = null,
    val retirementPeriodInYears: Int? = null,
    val value: Amount? = null,
    val accounts: List<AdvisedAccount>? = null,
) : Parcelable {

    @Parcelize
    data class Amount(val value: Double?, val currency: String? = null) : Parcelable
}
