/*
 * Holds the view binding of a risk-question screen and keeps its two answer cards in step, plus a
 * helper that formats a monthly kr amount.
 */
package se.belleto.calritix.lib.advisorycommon

import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.pensionadvice.RiskQuestionsFragment
import se.belleto.calritix.lib.advisorycommon.databinding.AdvisoryRiskQuestionsContentBinding
import se.belleto.calritix.ui.cards.OakSelectionCard

class RiskQuestion(
    val fragment: RiskQuestionsFragment,
    val binding: AdvisoryRiskQuestionsContentBinding,
    val questionNumber: String?,
    val previousAnswers: Boolean?,
) {
    /**
     * Selects the card passed in and deselects the other by comparing it with each binding view,
     * so any other card deselects both; either way the must-choose error is hidden.
     */
    fun updateSelection(card: OakSelectionCard) {
        binding.riskQuestionsRiskFree.setCardSelected(card == binding.riskQuestionsRiskFree)
        binding.riskQuestionsRisky.setCardSelected(card == binding.riskQuestionsRisky)
        binding.riskQuestionsMustChoseError.visibility = View.GONE
    }

    companion object {
        /**
         * Formats value with Convert.formatNumber and puts it into the short per-month string
         * resource of the fragment.
         */
        fun formatMonthlyAmount(fragment: RiskQuestionsFragment, value: Int): String {
            return fragment.getString(
                R.string.generic_kr_per_month_format_short,
                Convert.formatNumber(value)
            )
        }
    }
}
