/*
 * Maps a KYC question's string resource id to that question's answer options in a saving base info
 * response.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

fun KycSavingBaseInfoResponse.answerOptions(@StringRes stringId: Int): List<KycAnswerOption>? {
    // Any id not matched below gives null, so callers must handle a missing option list.
    return when (stringId) {
        R.string.oia_kyc_savingFrequencyAnswerOptions -> savingFrequencyAnswerOptions
        R.string.oia_kyc_savingPurposeAnswerOptions -> savingPurposeAnswerOptions
        R.string.oia_kyc_savingAmountIntervalAnswerOptions -> savingAmountIntervalAnswerOptions
        R.string.oia_kyc_savingOriginOfMoneyAnswerOptions -> savingOriginOfMoneyAnswerOptions
        else -> null
    }
}
