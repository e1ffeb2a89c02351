/*
 * Builds the savings block of the landing-page list as a groupie Section driven by the
 * transactions view model. The constructor subscribes to the view state and also fills the section
 * once right away. Each emission rebuilds the whole item list through the same method, so the
 * section follows the latest successful state. A click on the total row is passed to the caller's
 * callback.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The owner only scopes the view-state observation, so it is not stored; onClickAction runs when
 * the savings total row is tapped.
 */
class EMSavingsSection(
    owner: LifecycleOwner,
    val transactionsViewModel: EMLandingPageTransactionsViewModel,
    val onClickAction: () -> Unit
) : Section() {

    init {
        // The emitted value is ignored; the rebuild re-reads viewState, transactions and the
        // totals from the view model itself.
        transactionsViewModel.viewState.observe(owner) { populateSavingsItems() }
        // Fills the section at construction. LiveData may later hand the current value to the new
        // observer once the owner is active, which repeats the same rebuild.
        populateSavingsItems()
    }

    fun populateSavingsItems() = with(transactionsViewModel) {
        // Any non-Success state leaves the current children as they were, so stale items stay
        // visible while loading rather than being cleared.
        if (viewState.value is ManagedViewState.Success) {
            // Only checks for at least one element. An empty iterable empties the section instead
            // of showing the header.
            if (transactions.iterator().hasNext()) {
                // listOfNotNull drops the conditional spacer. For example, savingsTotal 0.0 with
                // transactionCount 3 gives header, divider, extra space, total row showing the
                // formatted 0.0, space; a non-zero total skips the extra space.
                val items: List<Item<*>> = listOfNotNull(
                    OakHeaderItem(OakText(R.string.savings_section)),
                    OakFullBleedDividerItem(),
                    if (savingsTotal == 0.0) OakSpaceItem(OakSpacingSize.DOUBLE) else null,
                    if (transactionCount == 0) {
                        // Reached when transactions is non-empty but transactionCount is 0; the
                        // text replaces the total row.
                        OakCopyTextItem(OakText(R.string.no_transactions))
                    } else {
                        // itemId hashes the item class and two fixed resource ids, so it stays the
                        // same across rebuilds and the diff treats the row as one item whose
                        // amount changed.
                        OakListItem(
                            leftDrawable = MenigaCategory.fromId(101).getCategoryIcon(),
                            firstLineConfig = TextConfig(OakText(R.string.cfem_total), null),
                            rightValueConfig = ValueConfig(text = OakText(savingsTotal.formatAmount())),
                            itemId = Objects.hash(OakListItem::class.java, R.string.cfem_total, R.string.savings_section).toLong(),
                            onItemClick = onClickAction
                        )
                    },
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
                // Passing true makes groupie diff the old and new lists with move detection
                // instead of replacing every child.
                this@EMSavingsSection.update(items, true)
            } else {
                this@EMSavingsSection.clear()
            }
        }
    }

}
