/*
 * Builds the corporate form of the market-data classification as a Groupie section: an intro with
 * a yes/no radio question and, after "yes", a follow-up question with four selectable answer
 * cards, an error row and a submit button. The header, paragraphs and two nested sections are
 * added once, and later changes only replace the nested sections' contents. A radio tap or a card
 * tap recomputes the category from how many cards are chosen and hands a copy of the stored
 * Classification to the change handler. setClassification has to be called before this, or the
 * taps notify nothing.
 */
package se.belleto.calritix.feature.marketdataclassification.ui

import android.view.ViewGroup
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils.dimenPx as dimenToPx
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.marketdataclassification.SectionActionHandler
import se.belleto.calritix.feature.marketdataclassification.SectionChangeHandler
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.groupie.ErrorItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSelectionCardItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

class CorporateSection(
    actionHandler: SectionActionHandler,
    private val classificationListener: SectionChangeHandler
) : Section() {

    private val firstQuestionHeader = OakHeaderItem(R.string.market_data_classification_corporate_first_question)

    private val firstParagraph = R.string.market_data_classification_corporate_first_paragraph.toOakTextOrEmpty()
        .let { OakCopyTextItem(text = it) }

    /**
     * The user id is read from the session when the section is constructed and is formatted into
     * the text once, so later session changes don't reach this paragraph.
     */
    private val secondParagraph = OakCopyTextItem(
        text = OakText(
            text = ResourcesUtil.getString(
                R.string.market_data_classification_corporate_second_paragraph,
                sessionStore.session().userId
            )
        )
    )

    /**
     * selected1 is the "yes" button's checked state and selected2 the "no" button's. Each call
     * builds a fresh group whose buttons route back to onRadioButtonSelected.
     */
    private fun createRadioGroup(selected1: Boolean, selected2: Boolean): OakRadioGroupItem {
        val list = listOf(
            RadioButtonConfig(
                text = OakText(R.string.generic_yes),
                isChecked = selected1,
                onClick = { onRadioButtonSelected(yes = true) }
            ),
            RadioButtonConfig(
                text = OakText(R.string.generic_no),
                isChecked = selected2,
                onClick = { onRadioButtonSelected(yes = false) }
            )
        )

        return OakRadioGroupItem(list)
    }

    /**
     * Starts with neither button checked. Its single child is replaced on every radio tap.
     */
    private val radioSection =
        Section().apply {
            add(createRadioGroup(false, false))
        }

    /**
     * Each card starts unselected and has a title only when a username is given. It has double
     * spacing on the left, right and bottom and none on top. onClick is assigned in apply so that
     * the lambda can pass the card itself via this.
     */
    private fun oakSelectionCardItem(
        @StringRes text: Int,
        username: String? = null
    ): OakSelectionCardItem =
        OakSelectionCardItem(
            titleText = username?.let { OakText(it) },
            contentText = OakText(text),
            isCardSelected = false,
            outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                leftMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                rightMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                topMargin = 0
                bottomMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
            },
            onClick = null,
            accessibilityConfig = null
        ).apply {
            // A tap chooses or unchooses the card; the category follows from all the cards chosen.
            onClick = { selected -> updateCardSelected(selected); onCardClicked(this) }
        }

    private val firstAnswer =
        oakSelectionCardItem(
            text = R.string.market_data_classification_corporate_first_answer,
            username = sessionStore.session().userId
        )
    private val secondAnswer = oakSelectionCardItem(
        text = R.string.market_data_classification_corporate_second_answer,
        username = sessionStore.session().userId
    )
    private val thirdAnswer = oakSelectionCardItem(
        text = R.string.market_data_classification_corporate_third_answer,
        username = sessionStore.session().userId
    )
    /**
     * No username is given here, so this card has no title, unlike the other three.
     */
    private val fourthAnswer = oakSelectionCardItem(
        text = R.string.market_data_classification_corporate_fourth_answer
    )

    /**
     * The follow-up content. The four answer cards are its only OakSelectionCardItem entries, so
     * filtering by that type counts just them.
     */
    private val allItems = listOf<Item<*>>(
        OakSpaceItem(),
        OakCopyTextItem(
            text = OakText(
                text = ResourcesUtil.getString(
                    R.string.market_data_classification_corporate_second_question,
                    sessionStore.session().userId,
                )
            )
        ),
        OakSpaceItem(),
        firstAnswer,
        secondAnswer,
        thirdAnswer,
        fourthAnswer
    )

    /**
     * Empty until "yes" is chosen. It holds the follow-up, error row and button only while "yes"
     * is active.
     */
    private val extraSection: Section = Section()

    /**
     * Starts with empty text. It is on screen only while the "yes" content is shown.
     */
    internal val errorItem = ErrorItem("")

    private val buttonsItem =
        OakButtonsItem(
            combination = Combination.PRIMARY,
            primaryButton = ButtonConfig(
                text = OakText(R.string.market_data_classification_answer),
                onClick = actionHandler
            )
        )

    /**
     * Appends rather than replaces. The radio and follow-up rows sit in their own nested sections,
     * so later updates touch only those.
     */
    fun buildItems() {
        add(firstQuestionHeader)
        add(firstParagraph)
        add(secondParagraph)
        add(radioSection)
        add(extraSection)
    }

    /**
     * Stays null until setClassification is called. While it is null, emitClassification returns
     * without calling the listener.
     */
    private var classification: Classification? = null
    fun setClassification(classification: Classification) {
        this.classification = classification
    }

    // region radio selection
    private fun onRadioButtonSelected(yes: Boolean) {
        // For example, "no" rebuilds the group as createRadioGroup(false, true), so exactly one
        // button shows as checked.
        radioSection.update(listOf(createRadioGroup(yes, !yes)))
        if (yes) {
            // "Yes" reveals the follow-up question, answer cards, error slot and submit button;
            // the same card instances are reused between toggles.
            extraSection.update(allItems + listOf<Item<*>>(errorItem, buttonsItem))
        } else {
            // "No" clears the follow-up and emits immediately. The cards are deselected, so
            // earlier picks no longer count in emitClassification.
            extraSection.update(emptyList<Item<*>>())
            allItems.filterIsInstance<OakSelectionCardItem>().forEach { it.updateCardSelected(false) }
            emitClassification()
        }
    }
    // endregion

    // region answer selection
    private fun onCardClicked(cardItem: OakSelectionCardItem) {
        emitClassification()
    }

    /**
     * The category is derived from the count of chosen cards. Two or more give PROFESSIONAL, one
     * gives NON_PROFESSIONAL, and none gives UNCATEGORISED. After "no" deselects them all, the
     * count is 0 and the result is UNCATEGORISED.
     */
    private fun emitClassification() {
        val classification = classification ?: return
        val selectedAnswers = allItems
            .filterIsInstance<OakSelectionCardItem>()
            .filter { it.isCardSelected }
            .size
        val categoryType = when (selectedAnswers) {
            1 -> ClassificationCategoryType.NON_PROFESSIONAL
            0 -> ClassificationCategoryType.UNCATEGORISED
            else -> ClassificationCategoryType.PROFESSIONAL
        }
        // A copy is sent and the stored value is not changed. Each emission therefore starts from
        // the Classification given to setClassification.
        classificationListener.invoke(
            classification.copy(categoryType = categoryType)
        )
    }
    // endregion
}
