/*
 * Builds the Groupie list section that shows a debit card's activation state. It offers either a
 * single ordered-card action item or the activation group: header, PIN info text, view-PIN card
 * row, spacing and activate button. showActivateCardItems must run before setPinErrorVisible,
 * because it stores the view-PIN row that the error item is placed after. Until then
 * setPinErrorVisible does nothing. The PIN error item is created once and reused, so showing and
 * hiding it inserts and removes the same instance.
 */
package se.belleto.calritix.cards.sections

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.debitcard.model.DebitCard
import se.belleto.calritix.cards.extensions.createDebitCardListItem
import se.belleto.calritix.cards.view.oakcomponentsitems.CardErrorViewItem
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class DebitCardStatusSection(
        private val listener: (Any) -> Unit
) : Section() {

    private val pinErrorItem = CardErrorViewItem(
            errorMessage = ResourcesUtil.getString(R.string.card_activation_view_pin_error_message))

    private var viewPinItem: OakListItem? = null
    private var pinErrorVisible = false

    /**
     * Returns the item without adding it to this section, so the caller decides where it goes. Its
     * main action calls onCardActivationClicked.
     */
    fun createOrderedCardItem(): OakActionCardImageTopBottomItem {
        return OakActionCardImageTopBottomItem(
                mainText = OakText(R.string.card_ordered_status_title),
                secondaryText = OakText(R.string.card_ordered_status_message),
                mainActionText = null,
                secondaryActionText = null,
                mainAction = { onCardActivationClicked() },
                secondaryAction = null,
                mainActionIcon = R.drawable.icon_reminders_toolbar_menu,
                mainBackgroundColor = R.color.cards_card_surface_apricot,
                secondaryBackgroundColor = null
        )
    }

    fun showActivateCardItems(card: DebitCard) {
        val newItems = mutableListOf<Item<*>>()
        val headerItem = OakHeaderItem(OakText(R.string.card_activation_section_title))
        newItems.add(headerItem)

        // Info about view PIN
        val viewPinInfo = OakCopyTextItem(
                OakText(R.string.card_activation_view_pin_info_message)
        )
        newItems.add(viewPinInfo)

        // Kept in a field so setPinErrorVisible can find its current position later. Each call
        // replaces it with a new row.
        viewPinItem = createDebitCardListItem(card, ::onViewPinClicked)
        viewPinItem?.let { newItems.add(it) }

        val activationSpace = OakSpaceItem(OakSpacingSize.TRIPLE)
        newItems.add(activationSpace)

        // Button - Activate card
        val activateCardButton = OakButtonItem(
                style = Button.PRIMARY,
                textOakText = OakText(R.string.card_activation_title),
                clickAction = ::onCardActivationClicked
        )
        newItems.add(activateCardButton)

        // update replaces the section's previous children with this list, which also drops any PIN
        // error item shown before.
        update(newItems)
    }

    fun setPinErrorVisible(visible: Boolean) {
        viewPinItem?.let { pinItem ->
            val pinItemPosition = getPosition(pinItem) // Position may change, get the position
            // The error always goes directly below the PIN row. For example, with header at 0,
            // info at 1 and PIN row at 2, the error is inserted at 3, ahead of the spacing item.
            val viewPinErrorPosition = pinItemPosition + 1
            val isErrorAlreadyVisible = getItem(viewPinErrorPosition) == pinErrorItem

            // A negative position means the PIN row is no longer in the section, so nothing is
            // inserted.
            if (visible && pinItemPosition >= 0) {
                if (!isErrorAlreadyVisible) add(viewPinErrorPosition, pinErrorItem)
            } else if (!visible) {
                remove(pinErrorItem)
            }
        }
    }

}
