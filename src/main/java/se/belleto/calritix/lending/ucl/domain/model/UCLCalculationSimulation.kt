package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The bank's calculation example for a loan amount and repayment time, amounts and rates as the
 * bank formats them; a blank minimum means the bank gave no range.
 */
@Parcelize
data class UCLCalculationSimulation(
    val loanAmount: String? = null,
    val repaymentTime: String? = null,
    val numberOfPayments: Int = 0,
    val isCampaign: Boolean = false,
    val monthlyAmount: String = "",
    val monthlyAmountMin: String = "",
    val monthlyAmountMax: String = "",
    val amortisationAmount: String = "",
    val interestCost: String = "",
    val interestRate: String = "",
    val effectiveInterestRate: String = "",
    val interestRateWeOfferMin: String = "",
    val interestRateWeOfferMax: String = "",
    val administrationFeeMin: String = "",
    val administrationFeeMax: String = "",
    val notificationFeeMin: String = "",
    val notificationFeeMax: String = "",
    val totalCostOfEntireTenureMin: String = "",
    val totalCostOfEntireTenureMax: String = "",
    val totalCostOfInterestForEntireTenureMin: String = "",
    val totalCostOfInterestForEntireTenureMax: String = "",
) : Parcelable
