/*
 * Shows a single action card, plus an optional spacer, once the given view state reaches Success.
 * The card items live in a nested child section that is attached once in the constructor, and
 * later rebuilds update only that child. The card's body and its button both call the same click
 * listener. Only the type of the state's value is inspected, never its contents.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * showSpacer decides whether a quad-size space follows the card.
 */
class EMSubscriptionManagerSection(
    owner: LifecycleOwner,
    val viewState: LiveData<*>,
    val onManageClickListener: View.OnClickListener,
    val showSpacer: Boolean
) : Section() {

    /**
     * Stays the outer section's only child; all content changes go through it.
     */
    val actionCardSection = Section()

    init {
        // The child is attached before the first population, so the items added below appear in
        // the outer section.
        update(listOf(actionCardSection), true)
        // The state is star-projected, so the observer is typed Any? and ignores its value; the
        // rebuild re-reads viewState.value.
        viewState.observe(owner, Observer<Any?> { populateSubscriptionManagerItems() })
        populateSubscriptionManagerItems()
    }

    fun populateSubscriptionManagerItems() {
        // Nothing here removes the card. After a first Success it stays through later non-Success
        // states, and each further Success sends the same constant items again.
        if (viewState.value is ManagedViewState.Success) {
            actionCardSection.update(
                listOfNotNull(
                    OakActionCardImageRightItem(
                        title = OakText(R.string.cfem_monthly_overview_action_card_title),
                        message = OakText(R.string.cfem_monthly_overview_action_card_text),
                        style = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        actionButtonText = OakText(R.string.cfem_monthly_overview_action_card_button_text),
                        onClick = onManageClickListener,
                        onActionButtonClick = onManageClickListener
                    ),
                    if (showSpacer) OakSpaceItem(OakSpacingSize.QUAD) else null
                ),
                true
            )
        }
    }

}
