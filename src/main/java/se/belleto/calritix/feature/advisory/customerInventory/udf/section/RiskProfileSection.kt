/*
 * Shows the risk profile questionnaire page. It shows either an intro with a help link and a
 * continue or save button, or, when the intro is expanded, the current question with its answers,
 * an error slot and cancel and continue buttons. Both lists are built once at construction from
 * data, and shownItems picks one. Choices live in selectedAnswers, keyed by each answer's
 * position, while answerText holds their joined labels. onContinue checks answerText and hands the
 * chosen options to the listener. The init block preselects the kept answers before the answer
 * rows are built, so those rows start checked.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.QuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestionAnswerOptions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.answeredCount
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.currentQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.ReloadCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.RiskProfileListener
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType

class RiskProfileSection(
    val data: RiskQuestions,
    val listener: RiskProfileListener,
    continueCallback: ReloadCallback,
    helpCallback: ReloadCallback,
    cancelCallback: ReloadCallback
) : Section() {

    /**
     * Set by buildAnswerItems from the question type and read by showError to pick the checkbox or
     * radio error text; it stays false until the answer rows are built.
     */
    var multiChoice = false

    /**
     * Comma-joined labels of the chosen answers. An empty value means nothing is chosen, and this
     * is the only value onContinue checks.
     */
    var answerText: String = ""

    /**
     * Keyed by the answer's position in the question's list, so the same position drives
     * isSelected when the rows are rebuilt.
     */
    val selectedAnswers: MutableMap<Int, RiskQuestionAnswerOptions> = mutableMapOf()

    var selectedIndex: Int = -1

    val headerItems: List<Item<*>> = listOf(
        // Header title
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakPageTitleStepsItem(
            titleText = R.string.sni_advisory_data_hub_risk_header.toOakTextOrEmpty()
        ),
        OakSpaceItem(OakSpacingSize.DEFAULT),
        OakCopyTextItem(
            text = data.intro.header.toText()
        ),
        // CTA link
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = data.intro.helpText.toText(),
            onClick = { helpCallback.invoke() }
        ),
        // Button
        OakSpaceItem(OakSpacingSize.QUAD),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = when {
                    // On the intro button, with every question answered (for example 5 of 5), the
                    // label reads save; otherwise it reads continue.
                    data.answeredCount() == data.questionList.count() ->
                        R.string.generic_save
                    else -> R.string.generic_continue
                }.toOakTextOrEmpty(),
                onClick = { continueCallback.invoke() }
            )
        )
    )

    /**
     * Holds the answer rows; buildAnswerItems replaces its contents each time it runs.
     */
    val answerSection = Section()
    /**
     * Shown or hidden by showError, above the answers.
     */
    val errorSection = ErrorWithIconSection()

    /**
     * Stays empty when there is no current question, which leaves an expanded page blank.
     */
    val items: List<Group> = buildList {
        data.currentQuestion?.let {
            // Question title
            add(
                OakPageTitleStepsItem(
                    // The kit counts steps from 1 (0 hides the step line): the question shown is the one after those answered.
                    step = data.answeredCount() + 1,
                    maxStep = data.questionList.count(),
                    titleText = R.string.sni_advisory_data_hub_risk_header.toOakTextOrEmpty()
                )
            )
            // Question text
            add(
                OakDetailHeaderItem(
                    text = it.text.toText()
                )
            )
            // Answers
            add(errorSection)
            add(answerSection)
            // Button
            add(OakSpaceItem(OakSpacingSize.QUAD))
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    secondaryButton = ButtonConfig(
                        text = R.string.generic_cancel.toOakTextOrEmpty(),
                        onClick = cancelCallback
                    ),
                    primaryButton = ButtonConfig(
                        // The last question's answer completes the set.
                        text = when {
                            // With 4 of 5 answered, the fifth question is shown; since 4 + 1
                            // equals 5, the button reads save.
                            data.answeredCount() + 1 == data.questionList.count() ->
                                R.string.generic_save
                            else -> R.string.generic_continue
                        }.toOakTextOrEmpty(),
                        onClick = this@RiskProfileSection::onContinue
                    )
                )
            )
        }
    }

    /**
     * Chosen once at construction; a later change to intro.expanded does not switch the list.
     */
    val shownItems: List<Group> = when {
        data.intro.expanded -> items
        else -> headerItems
    }

    init {
        // The answers the bank keeps for the question shown are chosen at first.
        data.currentQuestion?.let { question ->
            question.answers.forEachIndexed { index, answer ->
                if (answer.id in question.selected) selectedAnswers[index] = answer
            }
            // Built from the preselected answers, so continue passes without a new tap when an
            // answer is already kept.
            answerText = selectedAnswers.values.joinToString(",") { it.label }
        }
        // Must follow the preselection, because isSelected is read from selectedAnswers while the
        // rows are built.
        buildAnswerItems()

        update(shownItems)
    }
    @Suppress("SameParameterValue")
    fun showError(error: String) {
        val currentQuestion = data.currentQuestion?.text
        when {
            error.isEmpty() ->
                when {
                    multiChoice ->
                        errorSection.setError(
                            R.string.general_checkbox_group_error_empty,
                            currentQuestion,
                            show = true
                        )
                    else -> errorSection.setError(
                        R.string.general_radio_group_error_empty,
                        currentQuestion,
                        show = true
                    )
                }
            else -> errorSection.setError(null, null, show = false)
        }
    }

    /**
     * Validates here; with an answer chosen the page is told (it moves on), without one the error shows.
     */
    private fun onContinue() {
        showError(answerText)
        // The options go in the order they entered the map, since mutableMapOf keeps insertion
        // order; for single choice, that is the one answer picked.
        if (answerText.isNotEmpty()) listener.onAnswered(selectedAnswers.values.toList())
    }

    /**
     * Builds answers from current question
     */
    fun buildAnswerItems() {
        // Rebuilds every answer row from scratch. The cast throws if the current question is not a
        // RiskQuestion.
        data.currentQuestion?.let { question ->
            val currentQuestion = question as RiskQuestion
            val items = mutableListOf<Item<*>>().apply {
                // Copied into index for each answer, so each listener keeps its own position.
                var currentIndex = 0

                currentQuestion.answers.forEach { answer ->
                    val index = currentIndex
                    this += OakSelectionItem(
                        firstLineConfig = MaxTextConfig.create(answer.label.toText()),
                        selectionConfig = when (currentQuestion.type) {
                            QuestionType.MULTI_CHOICE -> {
                                // Set on every answer, but the type belongs to the question, so
                                // all answers give the same value.
                                multiChoice = true
                                SelectionConfig(
                                    type = SelectionType.LEFT_CHECKBOX,
                                    isSelected = selectedAnswers.containsKey(index),
                                    checkedListener = {
                                        if ((selectedAnswers[index] == answer).not()) {
                                            selectedAnswers[index] = answer
                                            selectedIndex = index
                                        } else {
                                            selectedAnswers.remove(index)
                                            selectedIndex = index
                                        }
                                        answerText = selectedAnswers.values.joinToString(",") { it.label }
                                    }
                                )
                            }
                            else -> {
                                multiChoice = false
                                // A tap replaces the whole choice with this answer and rebuilds
                                // the rows, so only this answer shows checked.
                                SelectionConfig(
                                    type = SelectionType.LEFT_RADIO_BUTTON,
                                    // The chosen answer stays checked when the items are built again.
                                    isSelected = selectedAnswers.containsKey(index),
                                    checkedListener = {
                                        selectedAnswers.clear()
                                        selectedAnswers[index] = answer
                                        selectedIndex = index
                                        answerText = answer.label

                                        buildAnswerItems()
                                    }
                                )
                            }
                        }
                    )
                    currentIndex++
                }
            }
            answerSection.update(items)
        }
    }
}
