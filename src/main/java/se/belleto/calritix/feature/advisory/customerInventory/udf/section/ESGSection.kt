/*
 * Shows a Groupie section for the ESG question flow. Before the flow is started, it is an intro
 * page with bullets, three paragraphs and a single button. Once started, it is the current
 * question with its answers, an error slot and a Cancel/Continue button row. The answers and the
 * button row live in child sections that are rebuilt in place. Meanwhile selectedIndex,
 * selectedKey and selectionKeys carry the choice between a rebuild, the button text and Continue.
 * Continue hands the chosen answer indexes to listener, or shows the error when none is chosen.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.QuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.currentQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.currentStepIndex
import se.belleto.calritix.feature.advisory.customerInventory.udf.ReloadCallback
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.utils.OakText

class ESGSection(
    private val questions: ESGQuestions,
    /** Told the indexes of the answers chosen to the question shown, on its Continue. */
    private val listener: (List<Int>) -> Unit,
    onContinue: ReloadCallback,
    private val onCancel: ReloadCallback,
    onInfoClick: ReloadCallback,
    onHelpClick: ReloadCallback
) : Section() {

    /**
     * Sentinel for selectedIndex meaning no radio answer has been picked on this page yet.
     * buildAnswers then falls back to each answer's stored selected flag, and onContinue filters
     * it out, so a radio Continue with nothing picked yields an empty list.
     */
    private val unselectedIndex = -1
    /**
     * Key of the picked radio answer, formed as the question key, an underscore and the index,
     * e.g. "PREFERENCES_1". It stays empty until one is picked or a stored one is found in
     * buildAnswers; only getButtonTextId reads it.
     */
    private var selectedKey: String = ""
    /**
     * Checked multi-choice answers, keyed by answer index. It is filled from the stored flags on
     * the first build and kept in step by each checkbox listener; onContinue passes only the keys,
     * sorted, to listener.
     */
    private val selectionKeys: MutableMap<Int, String> = mutableMapOf()
    private var selectedIndex = unselectedIndex
    /**
     * Holds only the one button row, kept as its own section so updateButtonSection can swap the
     * row and its text without rebuilding the page.
     */
    private val buttonSection = Section()
    /**
     * Placed between the question header and the answers; onContinue shows or hides it.
     */
    private val errorSection = ErrorWithIconSection()

    init {
        // Intro page items, built whatever the state but shown only while the flow is not started.
        val list = mutableListOf<Item<*>>()
        val header = R.string.sni_advisory_data_esg_question_header
        val bulletsId = listOf(
            R.string.sni_advisory_data_esg_question_bullet_1,
            R.string.sni_advisory_data_esg_question_bullet_2
        )
        val bulletItems = bulletsId.map { bullet ->
            OakBulletItem(
                OakBulletConfig(
                    bulletText = bullet.toOakTextOrEmpty(),
                    bulletColor = R.color.bullet_icon_turquoise
                )
            )
        }
        list.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        list.add(
            OakPageTitleStepsItem(
                titleText = header.toOakTextOrEmpty()
            )
        )
        list.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        list.addAll(bulletItems)

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        val paragraphs = buildList {
            addAll(createParagraph(R.string.sni_advisory_data_esg_question_paragraph_1_title, R.string.sni_advisory_data_esg_question_paragraph_1_content))
            addAll(createParagraph(R.string.sni_advisory_data_esg_question_paragraph_2_title, R.string.sni_advisory_data_esg_question_paragraph_2_content))
            addAll(createParagraph(R.string.sni_advisory_data_esg_question_paragraph_3_title, R.string.sni_advisory_data_esg_question_paragraph_3_content))
        }
        list.addAll(paragraphs)
        // getButtonTextId runs here while selectedKey is still empty, so this text comes from the
        // stored state alone. This button calls the constructor's onContinue callback, not the
        // member onContinue used by the button row.
        list.add(
            OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                primaryButton = ButtonConfig(
                    text = getButtonTextId().toOakTextOrEmpty(),
                    onClick = onContinue
                )
            )
        )

        val pageListItems = list.toList()

        // Content
        val questionSection = Section()
        // The empty questionSection is placed here and filled by buildAnswers after the page list
        // is chosen, keeping its spot between the error slot and the explanation. Nothing is added
        // when the current question is not an ESGQuestion.
        val questionSectionItems = mutableListOf<Group>()
        (currentQuestion(questions) as? ESGQuestion)?.let { question ->
            val explanationText = question.helpText
            val range = question.explanation
            val questionText = question.text
            // Stepped title: step and maxStep come from the current step index and the number of
            // steps, unlike the intro title, which has neither.
            questionSectionItems.add(
                OakPageTitleStepsItem(
                    step = currentStepIndex(questions),
                    maxStep = questions.steps().size,
                    titleText = header.toOakTextOrEmpty()
                )
            )
            // With info text, the question becomes a row with a help icon that calls onInfoClick;
            // otherwise it is a plain header.
            if (question.infoText.isNotEmpty()) {
                questionSectionItems.add(
                    OakListItem(
                        firstLineConfig = MaxTextConfig.create(questionText.toText()),
                        rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_help_link, null, null),
                        onItemClick = onInfoClick
                    )
                )
            } else {
                questionSectionItems.add(OakDetailHeaderItem(text = questionText.toText()))
            }
            questionSectionItems.add(errorSection)
            questionSectionItems.add(questionSection)
            // range holds question.explanation and explanationText holds question.helpText; each
            // item is added only when its text is non-empty.
            if (range.isNotEmpty()) {
                questionSectionItems.add(
                    OakExplanationCopyItem(
                        text = range.toText()
                    )
                )
            }
            if (explanationText.isNotEmpty()) {
                questionSectionItems.add(
                    OakLinkItem(
                        OakLink.LinkType.HELP,
                        text = explanationText.toText(),
                        onClick = onHelpClick
                    )
                )
            }
            questionSectionItems.add(OakSpaceItem(OakSpacingSize.QUAD))
        }
        val questionsContentItems = questionSectionItems.toList()

        // Once started, the question is shown with the cancel/continue buttons instead of the intro page
        val pageItems: List<Group> = if (questions.state.isStarted) {
            // buttonSection is added as a child, so later changes made by updateButtonSection show
            // up without calling update again.
            questionsContentItems + buttonSection
        } else {
            pageListItems
        }

        (currentQuestion(questions) as? ESGQuestion)?.let { question -> buildAnswers(question, questionSection) }

        // Order matters: buildAnswers may pick up a stored radio answer through onAnswerSelected
        // and set selectedKey, so the row must be built after it to get the right text. This call
        // also builds the row when no PREFERENCES key triggered it.
        updateButtonSection()
        // Replaces the section's children with the chosen page list.
        update(pageItems, true)
    }

    /** The answers of [question] in [questionSection]; built again when a radio answer is chosen (it alone checked). */
    private fun buildAnswers(question: ESGQuestion, questionSection: Section) {
        val selectionItems = mutableListOf<Item<*>>()
        val answers = question.answers
        val questionKey = question.key

        // For a radio question with nothing picked, the first answer whose stored flag is set
        // calls onAnswerSelected and sets selectedIndex, so every later answer is compared to that
        // index instead. Stored flags false, true, true give index 1 checked and index 2
        // unchecked; multi-choice never changes selectedIndex, so every flagged answer stays
        // checked.
        answers.forEachIndexed { index, data ->
            val answerText = data.label
            // Once a radio answer is chosen on the page, it alone is checked.
            val answerIsSelected = if (selectedIndex == unselectedIndex) data.selected else index == selectedIndex

            val textConfig = MaxTextConfig.create(answerText.toText())
            val selectionConfig = when (question.type) {
                QuestionType.MULTI_CHOICE -> {
                    if (answerIsSelected) {
                        // Stored checked answers are recorded here, so Continue sends them even if
                        // no checkbox is touched.
                        selectionKeys[index] = "${questionKey}_$index"
                    }
                    SelectionConfig(
                        type = SelectionType.LEFT_CHECKBOX,
                        isSelected = answerIsSelected,
                        checkedListener = { isChecked ->
                            if (isChecked) {
                                selectionKeys[index] = "${questionKey}_$index"
                            } else {
                                // Unchecking drops the index, so a later Continue with none left
                                // shows the checkbox error.
                                selectionKeys.remove(index)
                            }
                        }
                    )
                }

                else -> {
                    if (answerIsSelected) {
                        // Also runs on a rebuild for the picked index, setting the same values
                        // again.
                        onAnswerSelected(index, questionKey)
                    }
                    SelectionConfig(
                        type = SelectionType.LEFT_RADIO_BUTTON,
                        isSelected = answerIsSelected,
                        checkedListener = { isChecked ->
                            if (isChecked) {
                                onAnswerSelected(index, questionKey)
                                // Rebuilding the whole list unchecks the previous radio answer,
                                // since afterwards only index == selectedIndex is selected.
                                buildAnswers(question, questionSection)
                            }
                        }
                    )
                }
            }
            selectionItems += OakSelectionItem(
                selectionConfig = selectionConfig,
                firstLineConfig = textConfig
            )
        }
        // Replaces only the answer items inside questionSection; the rest of the page is
        // untouched.
        questionSection.update(selectionItems.toList(), true)
    }

    /**
     * Each paragraph is a double space, then its title, then its content as copy text, in that
     * order.
     */
    fun createParagraph(titleId: Int, contentId: Int): List<Item<*>> {
        return listOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakCopyTextItem(OakText(titleId)),
            OakCopyTextItem(OakText(contentId))
        )
    }

    // "Done" on the last step or once the preferences answer is chosen
    fun getButtonTextId(): Int {
        // Checked top to bottom, and the first match wins. With "PREFERENCES_0" picked, the text
        // is Continue even when the step index equals the step count. With nothing picked and the
        // step index equal to the step count, it is Done. With the flow not started, another step,
        // nothing picked and no stored "PREFERENCES_1" on the first question, it is the intro
        // button text.
        return when {
            // Precedence matters: the last step and a chosen "PREFERENCES_1" answer both show
            // "Done" before the started check is reached.
            // A fresh "yes" to the preferences question brings the other questions, whatever was
            // stored; the steps still count the stored answer.
            selectedKey == "PREFERENCES_0" -> R.string.generic_continue
            currentStepIndex(questions) == questions.steps().size -> R.string.generic_done
            // Covers an answer stored on the first question from an earlier visit while no
            // preferences answer is chosen here.
            !selectedKey.contains("PREFERENCES") &&
                questions.questionList.firstOrNull()?.selectedAnswerKey == "PREFERENCES_1" -> R.string.generic_done
            selectedKey == "PREFERENCES_1" -> R.string.generic_done
            questions.state.isStarted.not() -> R.string.sni_advisory_data_esg_question_intro_button
            else -> R.string.generic_continue
        }
    }

    // ACTIONS
    private fun onAnswerSelected(index: Int, key: String) {
        selectedIndex = index
        selectedKey = "${key}_$index"
        // Only exact PREFERENCES keys and the contains check affect getButtonTextId, so any other
        // key leaves the text as it was and the row is not rebuilt.
        if (selectedKey.contains("PREFERENCES")) {
            updateButtonSection()
        }
    }

    /** With an answer chosen the page is told (it moves on); without one the error shows. */
    private fun onContinue() {
        // Does nothing when there is no current question; unlike init, any question type is
        // accepted here.
        val question = currentQuestion(questions) ?: return
        val multiChoice = question.type == QuestionType.MULTI_CHOICE
        // E.g. multi-choice with indexes 3 and 0 checked gives [0, 3]; radio with selectedIndex 2
        // gives [2], and with -1 gives [].
        val chosen = if (multiChoice) selectionKeys.keys.sorted() else listOf(selectedIndex).filter { it != unselectedIndex }
        // The error is set on every Continue, so it hides again once a choice exists; the message
        // id differs for checkbox and radio questions.
        errorSection.setError(
            if (multiChoice) R.string.general_checkbox_group_error_empty else R.string.general_radio_group_error_empty,
            question.text,
            show = chosen.isEmpty()
        )
        if (chosen.isNotEmpty()) listener(chosen)
    }

    private fun updateButtonSection() {
        // Clearing first keeps exactly one button row in the section, with its text read from
        // getButtonTextId on each call.
        buttonSection.clear()
        // The kit's TEXT_PRIMARY takes the primary button (Continue) first, the text button (Cancel) second.
        buttonSection.add(
            OakButtonsItem(
                combination = Combination.TEXT_PRIMARY,
                primaryButton = ButtonConfig(
                    text = getButtonTextId().toOakTextOrEmpty(),
                    onClick = this::onContinue
                ),
                secondaryButton = ButtonConfig(
                    text = R.string.generic_cancel.toOakTextOrEmpty(),
                    onClick = onCancel
                ),
            )
        )
    }
}
