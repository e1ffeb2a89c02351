package se.belleto.calritix.lib.advisorycommon

import se.belleto.calritix.lib.advisorycommon.databinding.AdvisoryRiskQuestionsContentBinding
import se.belleto.calritix.ui.cards.OakSelectionCard

/** A tap on a choice of a risk question: [option] 0 selects the risk-free card, 1 the risky one. */
class RiskOptionClickListener(
    private val question: RiskQuestion,
    private val binding: AdvisoryRiskQuestionsContentBinding,
    private val option: Int,
) : (OakSelectionCard) -> Unit {

    override fun invoke(card: OakSelectionCard) {
        question.updateSelection(if (option == 0) binding.riskQuestionsRiskFree else binding.riskQuestionsRisky)
    }
}
