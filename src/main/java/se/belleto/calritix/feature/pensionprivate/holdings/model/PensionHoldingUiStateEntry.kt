package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One pension of the customer as the holdings list shows it. Amounts are the bank's decimal strings
 * (e.g. "125000.00"); [employer] is set for an occupational pension only.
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
) : Parcelable
