/*
 * Maps the reason strings carried in product eligibility data to the title and message string
 * resources shown when a savings product cannot be opened.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview.components

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * A reason must equal eligibility.reason exactly to be found. Both entries share one message and
 * differ only in their title.
 */
internal enum class SparkontoPlusEligibilityReason(
    val reason: String,
    @StringRes val title: Int,
    @StringRes val message: Int
) {
    VALIDATION_KYC_FAILED(
        reason = "VALIDATION_KYC_FAILED",
        title = R.string.ptr_sparkonto_plus_kyc_failed_title,
        message = R.string.ptr_sparkonto_plus_open_account_failed_message,
    ),
    MAX_ACCOUNTS_LIMIT_REACHED(
        reason = "MAX_ACCOUNTS_LIMIT_REACHED",
        title = R.string.ptr_sparkonto_plus_max_account_reach_title,
        message = R.string.ptr_sparkonto_plus_open_account_failed_message,
    )
}
