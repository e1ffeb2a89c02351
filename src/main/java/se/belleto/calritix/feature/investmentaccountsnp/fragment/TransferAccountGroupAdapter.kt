/*
 * Builds a fixed list of transfer accounts grouped under section subheaders, in one pass at
 * construction. Each account row shows a radio icon that is checked when its id equals the
 * selected account number, and a click hands that account to the supplied action.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.TransferAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.TransferAccountGroup
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class TransferAccountGroupAdapter(
    selectedAccountNumber: String,
    items: List<TransferAccountGroup>,
    action: (TransferAccount) -> Unit
) : GroupAdapter<ViewHolder>() {

    init {
        val adapterItems = mutableListOf<Item<*>>()
        // Sections whose account list is null or empty add nothing, not even a header.
        items.forEach { section ->
            section.accounts
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    // A double spacer goes only between sections, so the first section shown has
                    // none above it.
                    if (adapterItems.isNotEmpty()) {
                        adapterItems.add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
                    }
                    adapterItems.add(OakSubHeaderItem(text = OakText(section.title)))
                    it.forEach { item ->
                        val isSelectedAccount = selectedAccountNumber == item.id
                        adapterItems.add(
                            OakListItem(
                                iconRes = if (isSelectedAccount)
                                    R.drawable.oak_ic_radio_button_checked
                                else
                                    R.drawable.oak_ic_radio_button_unchecked,
                                primaryText = TextConfig(OakText(item.name), null),
                                secondaryText = TextConfig(OakText(item.label), null),
                                trailingText = ValueConfig(value = OakText(formatDecimal(amount = item.amount))),
                                onItemClicked = {
                                    action(item)
                                }
                            )
                        )
                    }
                }
        }
        // All items are handed to the adapter in a single update call during construction.
        update(adapterItems)
    }
}
