/*
 * Builds the private-customer form as a Groupie section with two radio-styled answer cards, an
 * error row, an explanation, dividers and a submit button. Choosing a card writes its category
 * into the stored Classification, marks only that card selected and rebuilds the list. A user tap
 * goes through onCardTapped, which also sends the updated Classification to the listener. A direct
 * call to onCardClicked only updates the display.
 */
package se.belleto.calritix.feature.marketdataclassification.ui

import android.view.ViewGroup
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addDividers
import se.belleto.calritix.cards.blockandreplace.ListItemUtils.dimenPx as dimenToPx
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.marketdataclassification.SectionActionHandler
import se.belleto.calritix.feature.marketdataclassification.SectionChangeHandler
import se.belleto.calritix.savingsinvestments.groupie.ErrorItem
import se.belleto.calritix.ui.cards.AccessibilityClassName
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionCardAccessibilityConfig
import se.belleto.calritix.ui.listitems.OakSelectionCardItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PrivateSection(
    actionHandler: SectionActionHandler,
    private val classificationListener: SectionChangeHandler
) : Section() {

    private var classification: Classification? = null

    fun setClassification(classification: Classification) {
        this.classification = classification
    }

    /** Shows [item] as the one chosen (the form also calls it to show the answer it holds). */
    internal fun onCardClicked(item: OakSelectionCardItem) {
        // Only an equal match with nonProfessionalItem gives NON_PROFESSIONAL. Any other item,
        // professionalItem included, gives PROFESSIONAL.
        if (item == nonProfessionalItem) {
            // If setClassification has not been called yet, classification stays null, but the
            // cards still change their selection.
            classification = classification?.copy(categoryType = ClassificationCategoryType.NON_PROFESSIONAL)
            nonProfessionalItem.updateCardSelected(true)
            professionalItem.updateCardSelected(false)
        } else {
            classification = classification?.copy(categoryType = ClassificationCategoryType.PROFESSIONAL)
            nonProfessionalItem.updateCardSelected(false)
            professionalItem.updateCardSelected(true)
        }
        // Rebuilds the whole list through update so Groupie can diff and redraw the changed cards.
        // The listener is told by the cards' own taps (below), not when the form shows an answer.
        buildItems()
    }

    /** A tap on a card chooses it and tells the listener the answer. */
    private fun onCardTapped(item: OakSelectionCardItem) {
        onCardClicked(item)
        // The listener is called only when a Classification is held. Before setClassification, a
        // tap changes the cards but reports nothing.
        classification?.let(classificationListener)
    }

    /**
     * The "yes" card stands for NON_PROFESSIONAL. Its onClick refers to the property itself, which
     * works because the lambda runs only on a tap, after construction has finished.
     */
    internal val nonProfessionalItem: OakSelectionCardItem =
        OakSelectionCardItem(
            titleText = OakText(R.string.generic_yes),
            contentText = OakText(R.string.market_data_classification_private_yes),
            isCardSelected = false,
            outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                leftMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                rightMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                topMargin = 0
                bottomMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
            },
            onClick = { onCardTapped(nonProfessionalItem) },
            accessibilityConfig = OakSelectionCardAccessibilityConfig(
                accessibilityClassName = AccessibilityClassName.RADIO_BUTTON
            )
        )
    /**
     * The "no" card stands for PROFESSIONAL, and its margins and radio-button accessibility match
     * the "yes" card.
     */
    internal val professionalItem: OakSelectionCardItem =
        OakSelectionCardItem(
            titleText = OakText(R.string.generic_no),
            contentText = OakText(R.string.market_data_classification_private_no),
            isCardSelected = false,
            outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                leftMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                rightMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                topMargin = 0
                bottomMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
            },
            onClick = { onCardTapped(professionalItem) },
            accessibilityConfig = OakSelectionCardAccessibilityConfig(
                accessibilityClassName = AccessibilityClassName.RADIO_BUTTON
            )
        )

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
     * A new list is built on every call and passed to update, which replaces the section's
     * contents, so repeated calls don't pile up rows.
     */
    fun buildItems() {
        val list = mutableListOf<Group>()

        list.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        list.add(OakHeaderItem(R.string.market_data_classification_private_question))
        list.add(nonProfessionalItem)
        list.add(professionalItem)
        list.add(errorItem)
        list.add(OakExplanationCopyItem(text = OakText(R.string.market_data_classification_explanation)))
        // addDividers runs on the list before the button is appended, so the button falls outside
        // whatever it adds.
        list.addDividers()
        list.add(buttonsItem)
        update(list)
    }
}
