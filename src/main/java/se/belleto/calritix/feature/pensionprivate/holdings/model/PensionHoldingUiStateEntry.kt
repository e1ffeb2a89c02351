package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One pension of the customer as the holdings list shows it. Amounts are the bank's decimal strings
 * (e.g. "125000.00"); [employer] is set for an occupational pension only. The flags tell the details
 * pages what kind of pension it is: an older IPS ([isLegacyIps], with the payout age [tdePayoutAge]), a
 * traditional insurance ([isTrad]), one kept at the platform FNZ ([isFnzAccount]), one whose details the bank
 * gives ([isEligibleForAndromedaRequests]), and the custody its securities are in ([custodyId]); a private pension
 * ([isPrivatePension]) is an IPS ([isIps]) or an endowment insurance ([isEndowment]), a traditional life insurance
 * ([isTradLiv], [isTradLivFromTde] when the older platform gives it).
 */
@Parcelize
data class PensionHoldingUiStateEntry(
    val id: String,
    val name: String,
    val fullyFormattedNumber: String,
    val employer: String? = null,
    val totalValue: String? = null,
    val yearToDateDeposits: String? = null,
    val hasRiskCoverage: Boolean = false,
    val isEligibleForAndromedaRequests: Boolean = false,
    val isLegacyIps: Boolean = false,
    val tdePayoutAge: Int? = null,
    val isTrad: Boolean = false,
    val isFnzAccount: Boolean = false,
    val custodyId: String? = null,
    val isPrivatePension: Boolean = false,
    val isIps: Boolean = false,
    val isEndowment: Boolean = false,
    val isTradLiv: Boolean = false,
    val isTradLivFromTde: Boolean = false,
) : Parcelable
