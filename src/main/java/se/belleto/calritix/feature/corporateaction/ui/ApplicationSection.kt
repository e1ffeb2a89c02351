package se.belleto.calritix.feature.corporateaction.ui

import android.view.ViewGroup

import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.corporateaction.fragment.ActionCallback
import se.belleto.calritix.feature.corporateaction.fragment.CorporateActionInput
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.Election
import se.belleto.calritix.ui.cards.AccessibilityClassName
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.listitems.OakSelectionCardAccessibilityConfig
import se.belleto.calritix.ui.listitems.OakSelectionCardItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie section for answering a corporate action: unit inputs plus one selection card per
 * election, all three selectors passed along on each election click.
 */
internal class ApplicationSection(
    unitsToParticipateInput: CorporateActionInput,
    unitsToOversubscribeInput: CorporateActionInput,
    private val firstSelector: CorporateActionInput,
    private val secondSelector: CorporateActionInput,
    private val thirdSelector: CorporateActionInput,
    private val listener: ActionCallback
) : Section() {

    private val unitsToParticipateItem = SniTextInputItem(
        hint = "",
        labelText = R.string.corporate_action_units_to_participate_with,
        0,
        prefixText = ResourcesUtil.getString(
            R.string.corporate_action_pcs
        ),
        initialInput = unitsToParticipateInput
    )

    private val unitsToOversubscribeItem = SniTextInputItem(
        hint = "",
        labelText = R.string.corporate_action_units_to_oversubscribe,
        0,
        prefixText = ResourcesUtil.getString(
            R.string.corporate_action_pcs
        ),
        initialInput = unitsToOversubscribeInput
    )

    /**
     * Cache of cards keyed by election id, so rebuilding only updates selection and keeps existing
     * items and their state.
     */
    private val itemsByElectionId: MutableMap<String, OakSelectionCardItem> = mutableMapOf()

    internal fun buildElectionItems(
        elections: List<Election>,
        selectedElection: Election?
    ) {
        // Ids already cached only get their selected flag updated; new ids get a fresh card. Cards
        // for ids absent from the list stay in the map.
        elections.map { election ->
            if (itemsByElectionId.containsKey(election.id)) {
                (itemsByElectionId[election.id])
                    ?.setCardSelected(selectedElection == election)

            } else {
                itemsByElectionId.put(
                    key = election.id,
                    value = OakSelectionCardItem(
                        text = OakText(text = election.title),
                        description = election.description?.let {
                            // The description is appended after an em dash separator, so a null
                            // description adds nothing.
                            OakText(text = " — $it")
                        },
                        isSelected = election.id == selectedElection?.id,
                        accessibilityConfig = OakSelectionCardAccessibilityConfig(
                            accessibilityClassName = AccessibilityClassName.RADIO_BUTTON
                        ),
                        validation = Validation.NOT_VALIDATED,
                        listMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                            // Side and bottom margins use double spacing; the top stays zero so
                            // stacked cards are separated by one gap.
                            leftMargin = ListItemUtils.dpToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                            rightMargin = ListItemUtils.dpToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                            topMargin = 0
                            bottomMargin = ListItemUtils.dpToPx(R.dimen.oak_spacing_double, ApplicationContext.context)
                        },
                        id = Objects.hash(election.id).toLong(),
                        onClick = { listener.onElectionChanged(election.id, firstSelector, secondSelector, thirdSelector) })
                )
            }
        }
    }

}
