/*
 * Shows a tags header with a show-all action, followed by either a chip per tag from the
 * transactions view model or an empty-state message. It rebuilds on every view-state emission and
 * once at construction. It clears itself when there are no transactions and leaves its items
 * unchanged while the state is not Success. Tapping a chip passes the raw tag string to the
 * caller, while the chip displays the formatted form.
 */
package se.belleto.calritix.feature.engagementmanager.adapter.section

import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagChipData
import se.belleto.calritix.feature.periodtransactions.ui.tags.TagsChipGroupItem
import se.belleto.calritix.feature.transactions.tags.formatTag
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * onShowAllClick is bound to the header action; onTagClick receives the unformatted tag.
 */
class EMTagsSection(
    owner: LifecycleOwner,
    val transactionsViewModel: EMLandingPageTransactionsViewModel,
    val onShowAllClick: () -> Unit,
    val onTagClick: (String) -> Unit
) : Section() {

    init {
        // The emitted value is ignored; the rebuild reads everything from the view model again.
        transactionsViewModel.viewState.observe(owner) { populateTagsItems() }
        populateTagsItems()
    }

    /**
     * Non-Success states skip the rebuild and keep the previous items.
     */
    fun populateTagsItems() = with(transactionsViewModel) {
        if (viewState.value is ManagedViewState.Success) {
            // Without transactions the whole section, header included, is removed.
            if (transactions.iterator().hasNext()) {
                val header = OakHeaderActionItem(
                    headerText = OakText(R.string.engagement_manager_tags),
                    actionText = OakText(R.string.generic_show_all),
                    onClickListener = onShowAllClick
                )

                // Each lambda captures its own tag, so the click reports the unformatted string
                // while formatTag only affects the label.
                val chips: List<TagChipData> = tags.map {
                    TagChipData(
                        text = OakText(formatTag(it)),
                        onClick = { onTagClick(it) }
                    )
                }

                // A period starting on day 1 is treated as a calendar month and gets the month
                // wording; for example, a period starting on the 25th gets the period wording.
                val emptyMessageTextRes: Int = if (periodCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
                    R.string.engagement_manager_tags_empty_month
                } else {
                    R.string.engagement_manager_tags_empty_period
                }

                // Transactions can exist with no tags; then the header stays and the message
                // replaces the chip group.
                val items: List<Item<*>> = if (chips.isNotEmpty()) {
                    listOf(
                        header,
                        TagsChipGroupItem(ArrayList(chips)),
                        OakSpaceItem(OakSpacingSize.TRIPLE)
                    )
                } else {
                    // The empty branch adds a double space above the message so it sits apart from
                    // the header.
                    listOf(
                        header,
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakCopyTextItem(OakText(emptyMessageTextRes)),
                        OakSpaceItem(OakSpacingSize.TRIPLE)
                    )
                }

                // Diffs the new list against the current children with move detection.
                this@EMTagsSection.update(items, true)
            } else {
                // Reached when the view model reports Success but has no transactions.
                this@EMTagsSection.clear()
            }
        }
    }

}
