/*
 * Builds the tags block of a transaction's details: a header whose action adds or edits tags, a
 * divider, then either a prompt or a sorted chip group. For pending transactions only F() is
 * called.
 */
package se.belleto.calritix.feature.periodtransactions.ui.sections

import androidx.fragment.app.Fragment
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import tagactions.TagClickAction
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Status
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagChipData
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagsChipGroupItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

public class TagsSection(private val onEditTags: (Transaction) -> Unit) : Section() {
    public fun createItems(fragment: Fragment, transaction: Transaction) {
        // Pending transactions call F() and return without building rows or calling update.
        if (transaction.status == Status.PENDING) {
            F()
            return
        }

        val newItems = buildList<Item<*>> {
                val details = transaction.categorizationDetails
                val transactionTags = details?.tags

                // A local function, so the header action can be passed as a reference bound to
                // this transaction.
                fun editTags() {
                    onEditTags(transaction)
                }

                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                // Null and empty tags both count as no tags and show Add; any tag shows Edit. Both
                // actions call onEditTags.
                add(OakHeaderActionItem(title = OakText(R.string.transaction_details_tags), actionText = OakText(if (transactionTags.isNullOrEmpty()) R.string.generic_add else R.string.generic_edit), onActionClick = ::editTags))
                add(OakFullBleedDividerItem())

                if (transactionTags.isNullOrEmpty()) {
                    add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                    add(OakCopyTextItem(title = OakText(R.string.transaction_details_tag_expenses),))
                } else {
                    // Tags are sorted ascending before display, so b and a become #a then #b. Each
                    // chip passes its own tag to TagClickAction.
                    add(TagsChipGroupItem(tags = transactionTags.sortedBy { it }.map {
                        TagChipData(text = OakText("#${it}"), onClick = TagClickAction(3, fragment, it))
                    }))
                }
            }
        update(newItems, true)
    }
}
