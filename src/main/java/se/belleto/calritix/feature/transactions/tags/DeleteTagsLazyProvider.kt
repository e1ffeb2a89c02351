/*
 * Builds the objects the delete-tags fragment needs: a list adapter seeded with its header
 * section, the TagTransactionsActivityViewModel taken from the activity scope so fragments of the
 * same activity share it, and an item decoration set up for oak_selection_item rows instead of the
 * oak_list_item rows used by the overview.
 */
package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.ViewModelProvider
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.decorator.OakItemDecoration

class DeleteTagsLazyProvider(
    private val fragment: DeleteTagsFragment
) : () -> Any? {
    override fun invoke(): Any {
        return GroupAdapter<GroupieViewHolder>().apply {
            add(fragment.headerSection)
        }
    }
}

class DeleteTagsViewModelLazyProvider(
    private val fragment: DeleteTagsFragment
) : () -> Any? {
    override fun invoke(): Any = ViewModelProvider(fragment.requireActivity())
        .get(TagTransactionsActivityViewModel::class)
}

class DeleteTagsItemDecorationLazyProvider(
    private val fragment: DeleteTagsFragment
) : () -> Any? {
    override fun invoke(): Any {
        return OakItemDecoration.Builder(fragment.requireContext()).apply {
            decoration.drawBackground = false
            addItemLayout(R.layout.oak_selection_item)
            showHeaderDivider(true)
        }.decoration
    }
}
