package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/**
 * Maps a question's answer-options string id to its option list; an unknown id yields null.
 */
fun KycSavingBaseInfoResponse.answerOptions(@StringRes stringId: Int): List<String>? {
    return when (stringId) {
        R.string.oia_kyc_savingFrequencyAnswerOptions -> b()
        R.string.oia_kyc_savingPurposeAnswerOptions -> d()
        R.string.oia_kyc_savingAmountIntervalAnswerOptions -> a()
        R.string.oia_kyc_savingOriginOfMoneyAnswerOptions -> c()
        else -> null
    }
}
