/*
 * Renders each TagsHistoryState into the fragment's view. It toggles the loading indicator and,
 * once loading finishes, rebuilds the tag list. Each tag becomes a list item with its name shown
 * without a leading "#", a pluralized transaction count, and its summed amount. The edit menu item
 * is visible only for a non-empty tag list.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import androidx.core.view.isVisible
import java.util.Objects
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Tag
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.AccessRightCallback
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class TagsHistoryStateCollector(
    private val fragment: TagsHistoryFragment
) : FlowCollector<TagsHistoryState> {
    override suspend fun emit(value: TagsHistoryState) {
        val state = value
        val binding = fragment.binding
        binding?.loadingIndicator?.isVisible = state.isLoading

        // Once loading is done the list shows the tags, none when there are none, and the edit
        // menu item is shown only when at least one tag exists; while loading it is hidden and the
        // list is left unchanged.
        if (!state.isLoading) {
            // Sorting uses the full name with String ordering, which is case-sensitive. "#Bil"
            // therefore sorts before "#apa", and the "#" is stripped only for display.
            val sortedTags: List<Tag> = state.tags.sortedBy { it.name }
            val oakListItems = sortedTags.map { tag ->
                val tagName = tag.name.removePrefix("#")
                // A tag without a summary counts as 0 transactions. That 0 also picks the plural
                // form and fills the placeholder.
                val numberOfTransactions = tag.summary?.count ?: 0
                val subtitle = fragment.resources.getQuantityString(
                    R.plurals.tags_history_transactions,
                    numberOfTransactions,
                    numberOfTransactions
                )
                // A missing summary or amount is shown as the text "0".
                val summary = tag.summary?.amount?.value ?: "0"
                // The id hashes the id, name, count and amount together, so a tag whose count or
                // amount changes gets a new item id. The Int hash is widened to Long.
                val entryId: Long = Objects.hash(tag.id, tag.name, tag.summary?.count, tag.summary?.amount?.value).toLong()
                OakListItem(
                    R.drawable.ic_ec_hash_tag,
                    firstLineConfig = TextConfig(OakText(tagName), null),
                    secondLineConfig = TextConfig(OakText(subtitle), null),
                    rightValueConfig = ValueConfig(OakText(summary)),
                    itemId = entryId,
                    onItemClick = AccessRightCallback(29, fragment, tag)
                )
            }

            // This replaces the section's contents with the new list. true asks Groupie to detect
            // moved items when it diffs.
            fragment.tagsSection.update(oakListItems, true)
            binding?.toolbar?.menu?.findItem(R.id.contextualmenu_edit)?.isVisible = state.tags.isNotEmpty()
        } else {
            binding?.toolbar?.menu?.findItem(R.id.contextualmenu_edit)?.isVisible = false
        }
    }
}
