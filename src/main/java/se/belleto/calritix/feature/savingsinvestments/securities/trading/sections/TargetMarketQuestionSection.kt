/*
 * Shows one target market question as a subheader with a Yes/No radio group and keeps the chosen
 * answer in selectedAnswer. The radio callbacks only assign that field. buildItems rebuilds the
 * whole item list from it, so the current choice and the validation error flag show only after
 * buildItems is called again.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.No
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TargetMarketAnswerType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Yes
import se.belleto.calritix.feature.savingsinvestments.tde.service.InvestmentTargetMarketQuestion
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class TargetMarketQuestionSection(private val question: InvestmentTargetMarketQuestion) : Section() {
    /**
     * Null until an option is tapped, so neither button is checked on first display.
     */
    private var selectedAnswer: TargetMarketAnswerType? = null

    init {
        // The initial build hides the validation error; callers pass true later to show the
        // not-selected message.
        buildItems(showValidationError = false)
    }

    fun buildItems(showValidationError: Boolean) {
        // Groupie's Section.update replaces the previous three items with this list, diffing
        // against them, and true enables move detection.
        this.update(
                listOf(
                        OakSubHeaderItem(
                                2,
                                1000L,
                                OakText(question.text),
                                null
                        ),
                        OakRadioGroupItem(
                                listOf(
                                        RadioButtonConfig(
                                                OakText(R.string.generic_yes),
                                                selectedAnswer == Yes,
                                                { selectedAnswer = Yes }
                                        ),
                                        RadioButtonConfig(
                                                OakText(R.string.generic_no),
                                                selectedAnswer == No,
                                                { selectedAnswer = No }
                                        )
                                ),
                                OakText(R.string.target_market_questions_validation_error_not_selected),
                                showValidationError,
                                1001L
                        ),
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                ),
                true
        )
    }
}
