/*
 * Builds the list row, with a chat icon, that opens the virtual assistant for a BankID matter.
 */
package se.belleto.calritix.settings.bankid.common.view

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.model.BankIdVirtualAssistantType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The row that asks the virtual assistant about the BankID matter of [type]. */
fun createVirtualAssistantItem(type: BankIdVirtualAssistantType, onClick: () -> Unit): Item<*> = OakListItem(
    leftDrawable = R.drawable.oak_ic_chat,
    firstLineConfig = TextConfig(
        OakText(
            when (type) {
                // The when is used as a value, so every constant of the type needs its text here,
                // or the code won't compile.
                BankIdVirtualAssistantType.GENERIC -> R.string.bankid_virtual_assistant_generic
                BankIdVirtualAssistantType.TOO_MANY_BANK_IDS -> R.string.bankid_virtual_assistant_too_many_bank_ids
            }
        )
    ),
    onItemClick = onClick,
)
