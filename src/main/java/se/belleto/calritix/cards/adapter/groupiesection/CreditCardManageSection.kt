/*
 * Builds the card management part of the screen in the constructor, choosing its rows by the
 * model's isTemporarilyBlocked flag. A temporarily blocked card gets a notice card. When the
 * status string parses to one particular Status, that notice has a call button whose number
 * depends on the product code. Otherwise it is a reminders notice plus an unblock-by-phone row. A
 * card that is not temporarily blocked gets rows for temporary blocking, internet purchase
 * settings, viewing the PIN and changing the credit limit. Every tap is forwarded to the listener
 * field, with the card account where the action takes it.
 */
package se.belleto.calritix.cards.adapter.groupiesection

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.adapter.CreditCardAdapterListener
import se.belleto.calritix.cards.adapter.model.CreditCardAdapterModel
import se.belleto.calritix.cards.creditcard.model.Status
import se.belleto.calritix.cards.overview.LegacyCreditCardDetailsFragment
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class CreditCardManageSection(
    model: CreditCardAdapterModel,
    listener: LegacyCreditCardDetailsFragment
): Section() {

    /**
     * Holds the fragment as CreditCardAdapterListener; all button and row taps in this section
     * call into it.
     */
    val listener: CreditCardAdapterListener = listener

    init {
        // Compared with true below, so a null flag is treated like not temporarily blocked.
        val temporaryBlocked = model.isTemporarilyBlocked
        // The elvis branch runs only when cardAccount is null. The blocked path calls E() itself
        // and returns Unit from run, so it never reaches the elvis branch.
        model.cardAccount?.run {
            if (isBlocked) {
                E()
                return@run
            }

            val items = ArrayList<Group>()
            items.add(OakHeaderItem(OakText(R.string.cards_manage)))

            if (temporaryBlocked == true) {

                // Collect the status of the card and if it's blocked by
                // EnterCard - then the phone number depends on the product code
                val temporaryBlockStatus = status?.let { runCatching { Status.valueOf(it) }.getOrNull() }
                // Status.valueOf throws for an unknown string; runCatching turns that into null,
                // which falls to the else branch below.
                if (
                    temporaryBlockStatus != null &&
                    temporaryBlockStatus == Status.TEMPORARY_BLOCKED_BY_ENTERCARD
                ) {

                    // Product codes outside the three listed give an empty string, which is still
                    // passed to userRequestedCall when the button is tapped.
                    val phoneContact = when (productCode) {
                        "MC_GULD" -> "0771-00 00 01"
                        "MC_PLATINUM" -> "0771-00 00 02"
                        "MC_PRIVAT_CHARGE" -> "0771-00 00 03"
                        else -> ""
                    }
                    items.add(
                        OakActionCardImageTopBottomItem(
                            title = OakText(R.string.temp_block_message_entercard_title),
                            text = OakText(
                                ResourcesUtil.format(
                                    R.string.temp_block_message_entercard_content,
                                    "+46 8 000 00 00"
                                )
                            ),
                            buttonListener = {
                                this@CreditCardManageSection.listener.userRequestedCall(phoneContact)
                            },
                            buttonIcon = R.drawable.icon_reminders_toolbar_menu,
                            backgroundColor = R.color.cards_card_surface_apricot
                        )
                    )
                } else {

                    // For any other status, including a missing or unparsable one, the notice
                    // leads to reminders and a separate row starts the phone unblock flow.
                    items.add(
                        OakActionCardImageTopBottomItem(
                            title = OakText(R.string.temp_block_message_title),
                            text = OakText(
                                ResourcesUtil.format(R.string.temp_block_message_content, "+46 8 000 00 00")
                            ),
                            buttonListener = { this@CreditCardManageSection.listener.showReminders() },
                            buttonIcon = R.drawable.icon_reminders_toolbar_menu,
                            backgroundColor = R.color.cards_card_surface_apricot
                        )
                    )

                    items.add(
                        OakListItem(
                            leadingImage = R.drawable.oak_ic_smartphone,
                            title = TextConfig(OakText(R.string.temp_block_call_to_block_text), null),
                            actionListener = {
                                this@CreditCardManageSection.listener.unblockCardViaPhoneCall()
                            }
                        )
                    )
                }

            } else {

                // this@run is the card account itself, passed to toggleTemporaryBlock here and to
                // showInternetPurchases below.
                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.temp_block_text), null),
                        actionListener = {
                            this@CreditCardManageSection.listener.toggleTemporaryBlock(this@run)
                        }
                    )
                )

                items.add(
                    OakListItem(
                        title = TextConfig(OakText(R.string.cards_settings), null),
                        subtitle = TextConfig(OakText(R.string.cards_internet_purchases), null),
                        actionListener = {
                            this@CreditCardManageSection.listener.showInternetPurchases(this@run)
                        }
                    )
                )

                // The PIN row appears only for an ACTIVE status; an unknown status string hides
                // it as well.
                if (status?.let { runCatching { Status.valueOf(it) }.getOrNull() == Status.ACTIVE } == true) {
                    // The PIN row passes the account read from the model to viewPinCode, and its
                    // subtitle marks that action as needing authentication.
                    model.cardAccount?.let { cardAccount ->
                        items.add(
                            OakListItem(
                                title = TextConfig(OakText(R.string.cards_view_pin), null),
                                subtitle = TextConfig(OakText(R.string.cards_requires_authentication), null),
                                actionListener = {
                                    this@CreditCardManageSection.listener.viewPinCode(cardAccount)
                                }
                            )
                        )
                    }
                }

                // showChangeCreditLimit is compared with true, so a null value hides the credit
                // limit row.
                if (model.showChangeCreditLimit == true) {
                    items.add(
                        OakListItem(
                            title = TextConfig(OakText(R.string.cards_overview_change_credit_limit), null),
                            actionListener = {
                                this@CreditCardManageSection.listener.showChangeCreditLimit()
                            }
                        )
                    )
                }
            }

            // Replaces the section's children with the rows from whichever branch ran, diffing
            // with move detection.
            update(items, true)
        } ?: E()
    }
}
