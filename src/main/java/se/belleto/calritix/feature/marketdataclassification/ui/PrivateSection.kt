package se.belleto.calritix.feature.marketdataclassification.ui

import android.view.ViewGroup
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addDividers
import se.belleto.calritix.cards.blockandreplace.dimenToPx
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

/**
 * Groupie section for the private flow: two mutually exclusive cards where "yes" means
 * NON_PROFESSIONAL and "no" means PROFESSIONAL.
 */
class PrivateSection(
    actionHandler: SectionActionHandler,
    private val classificationListener: SectionChangeHandler
) : Section() {

    private var classification: Classification? = null

    fun setClassification(classification: Classification) {
        this.classification = classification
    }

    private fun onCardClicked(item: OakSelectionCardItem) {
        // Any card other than nonProfessionalItem is taken as the professional choice.
        if (item == nonProfessionalItem) {
            // With no classification set, the safe call leaves it null, but the card selection
            // still changes.
            classification = classification?.copy(categoryType = ClassificationCategoryType.NON_PROFESSIONAL)
            nonProfessionalItem.setCardSelected(true)
            // Both cards are set explicitly so that only one is ever selected, giving radio-button
            // behaviour.
            professionalItem.setCardSelected(false)
        } else {
            classification = classification?.copy(categoryType = ClassificationCategoryType.PROFESSIONAL)
            nonProfessionalItem.setCardSelected(false)
            professionalItem.setCardSelected(true)
        }
        // Rebuilds the whole list through update so Groupie can diff and redraw the changed cards.
        // Unlike CorporateSection, no listener is called here.
        buildItems()
    }

    private val nonProfessionalItem =
        OakSelectionCardItem(
            header = OakText(R.string.generic_yes),
            text = OakText(R.string.market_data_classification_private_yes),
            margin = ViewGroup.MarginLayoutParams(0, 0).apply {
                leftMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                rightMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                topMargin = 0
                bottomMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
            },
            clickCallback = ::onCardClicked,
            accessibilityConfig = OakSelectionCardAccessibilityConfig(
                className = AccessibilityClassName.RADIO_BUTTON
            )
        )
    private val professionalItem =
        OakSelectionCardItem(
            header = OakText(R.string.generic_no),
            text = OakText(R.string.market_data_classification_private_no),
            margin = ViewGroup.MarginLayoutParams(0, 0).apply {
                leftMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                rightMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                topMargin = 0
                bottomMargin = dimenToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
            },
            clickCallback = ::onCardClicked,
            accessibilityConfig = OakSelectionCardAccessibilityConfig(
                className = AccessibilityClassName.RADIO_BUTTON
            )
        )

    private val errorItem = ErrorItem("")

    private val buttonsItem =
        OakButtonsItem(
            combination = Combination.PRIMARY,
            config = ButtonConfig(
                text = OakText(text = R.string.market_data_classification_answer),
                actionListener = actionHandler
            )
        )

    /**
     * Safe to call repeatedly, because update replaces the contents rather than appending.
     */
    fun buildItems() {
        val list = mutableListOf<Group>()

        list.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        list.add(OakHeaderItem(R.string.market_data_classification_private_question))
        list.add(nonProfessionalItem)
        list.add(professionalItem)
        list.add(errorItem)
        list.add(OakExplanationCopyItem(text = OakText(R.string.market_data_classification_explanation)))
        // Dividers are inserted before the button is added, so none is placed next to the button.
        list.addDividers()
        list.add(buttonsItem)
        update(list)
    }
}
