package se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal

import android.view.View
import android.widget.TextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc.KycQuestionnaire
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswerOption

/**
 * An action of [kind] on what its caller gave ([target], [argument]). Only the cases of the files in the
 * build are written:
 * 25: the KYC questionnaire's saving frequency ([target] the questionnaire, [argument] the answer option
 *     that has additional information, if any): while that option is chosen, its information shows
 *     below the frequency question.
 */
class AccountSelectClick(private val kind: Int, private val target: Any?, private val argument: Any?) {

    fun perform() {
        when (kind) {
            25 -> {
                val questionnaire = target as KycQuestionnaire
                val option = argument as KycAnswerOption?
                questionnaire.answerViews[R.string.oia_kyc_savingFrequencyAnswerOptions]
                    ?.findViewById<TextView>(R.id.kycQuestionInfo)?.apply {
                        text = option?.additionalInfo
                        visibility = if (option?.selected == true) View.VISIBLE else View.GONE
                    }
            }
        }
    }
}
