/*
 * Builds the tags block of a transaction details list by replacing this Section's children on each
 * call. A pending transaction clears it instead. Otherwise the header's action reads add or edit
 * depending on whether tags exist, and is followed by a divider and either one chip per tag or a
 * prompt text. Header taps go to a TagsHeaderClickAction holding the transaction and this section,
 * and each chip tap goes to a TagClickAction holding its tag.
 */
package se.belleto.calritix.feature.transactiondetails.sections

import accountname.TagsHeaderClickAction
import androidx.fragment.app.Fragment
import com.xwray.groupie.Item
import com.xwray.groupie.Section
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
import tagclick.TagClickAction

class TagsSection(
        val onTagAction: (TransactionDetailsAction) -> Unit
) : Section() {
    /**
     * Pending transactions show no tags section; it is cleared instead.
     */
    fun createItems(fragment: Fragment, transaction: Transaction?) {
        if (transaction?.status == Status.PENDING) {
            this.clear()
            return
        }

        val items: MutableList<Item<*>> = mutableListOf()
        // A null transaction, null details or null tags all arrive here as null and are treated
        // like an empty collection below, so they get the add label and the prompt text.
        val tags: Collection<String>? = transaction?.categorizationDetails?.tags
        val tagsTextLabel =
                if(tags.isNullOrEmpty()) {
                    R.string.generic_add
                } else {
                    R.string.generic_edit
                }

        items.add(
                OakSpaceItem(size = OakSpacingSize.DOUBLE)
        )
        items.add(OakHeaderActionItem(
                headerText = OakText(R.string.transaction_details_tags),
                actionText = OakText(tagsTextLabel),
                onClickListener = TagsHeaderClickAction(0, transaction, this)
        ))
        items.add(OakFullBleedDividerItem())

        if (!tags.isNullOrEmpty()) {
            // Tags are sorted in natural string order and shown with a leading hash, so tags rent
            // and food become chips #food then #rent. Each click action still carries the raw tag
            // without the hash.
            items.add(TagsChipGroupItem(
                    chips = tags
                            .sortedBy { it }
                            .map { TagChipData(OakText("#$it"), onClick = TagClickAction(1, fragment, it)) }
                            as ArrayList<TagChipData>
            ))
        } else {
            items.add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
            items.add(OakCopyTextItem(
                    text = OakText(R.string.transaction_details_tag_expenses)
            ))
        }

        this.update(items.toList(), true)
    }
}
