/*
 * Builds the Groupie section where a customer answers a corporate action: two numeric unit inputs
 * and one selection card per election. Each text change is parsed to a Long and forwarded as an
 * Action through the matching constructor callback, and a card tap forwards OnElectionMade.
 * Election cards are cached in electionItems by election id. Repeated updateElections calls
 * therefore only refresh the selection of existing cards and build cards for ids not yet seen.
 */
package se.belleto.calritix.feature.corporateaction.ui

import android.view.ViewGroup

import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.Election
import se.belleto.calritix.ui.cards.AccessibilityClassName
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.listitems.OakSelectionCardAccessibilityConfig
import se.belleto.calritix.ui.listitems.OakSelectionCardItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie section for answering a corporate action: unit inputs plus one selection card per
 * election; each input and card tells its own callback what the customer did.
 */
internal class ApplicationSection(
    onUnitsToParticipateChanged: (Action) -> Unit,
    onUnitsToOversubscribeChanged: (Action) -> Unit,
    private val onElectionClick: (Action) -> Unit,
    val onOversubscribeCheckedChange: (Action) -> Unit,
    val onHelpClick: (Action) -> Unit,
    val onDepositClick: () -> Unit
) : Section() {

    /**
     * The field starts empty. Each edit goes through toLongOrNull, so "12" sends 12 while "" or
     * "abc" sends null.
     */
    val quantityInput = SniTextInputItem(
        text = "",
        hintResId = R.string.corporate_action_units_to_participate_with,
        suffixText = ResourcesUtil.getString(
            R.string.corporate_action_pcs
        ),
        onTextChanged = { onUnitsToParticipateChanged(Action.NumberToParticipateWithChangedAction(it.toLongOrNull())) },
        isNumeric = true
    )

    val oversubscribeInput = SniTextInputItem(
        text = "",
        hintResId = R.string.corporate_action_units_to_oversubscribe,
        suffixText = ResourcesUtil.getString(
            R.string.corporate_action_pcs
        ),
        onTextChanged = { onUnitsToOversubscribeChanged(Action.NumberToOversubscribeChanged(it.toLongOrNull())) },
        isNumeric = true
    )

    /**
     * Cache of election cards keyed by election id. It is only added to here, so ids missing from
     * a later list stay in the map.
     */
    val electionItems: MutableMap<String, OakSelectionCardItem> = mutableMapOf()

    internal fun updateElections(
        elections: List<Election>,
        selectedElection: Election?
    ) {
        // For an id already cached, only the card's selected state is updated. Otherwise a new
        // card is built and stored.
        elections.map { election ->
            if (electionItems.containsKey(election.id)) {
                (electionItems[election.id])
                    ?.updateCardSelected(selectedElection == election)

            } else {
                // A new card counts as selected when its id matches the selected election's id,
                // and a null selectedElection leaves it unselected. Cards already cached compare
                // the whole Election with == instead. The item id is Objects.hash of the election
                // id, so it is the same on every call for that election.
                electionItems.put(
                    key = election.id,
                    value = OakSelectionCardItem(
                        titleText = OakText(text = election.title),
                        contentText = election.description?.let {
                            // When a description is present, it follows the title after a dash
                            // separator. A null description gives no content text.
                            OakText(text = " — $it")
                        },
                        isCardSelected = election.id == selectedElection?.id,
                        accessibilityConfig = OakSelectionCardAccessibilityConfig(
                            accessibilityClassName = AccessibilityClassName.RADIO_BUTTON
                        ),
                        validation = Validation.NOT_VALIDATED,
                        outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                            // Left, right and bottom margins use the double spacing dimension from
                            // the application resources. The top margin is zero, so cards stacked
                            // in a list are separated only by the bottom gap.
                            leftMargin = ApplicationContext.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                            rightMargin = ApplicationContext.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                            topMargin = 0
                            bottomMargin = ApplicationContext.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                        },
                        itemId = Objects.hash(election.id).toLong(),
                        onClick = { onElectionClick(Action.OnElectionMade(election)) })
                )
            }
        }
    }

}
