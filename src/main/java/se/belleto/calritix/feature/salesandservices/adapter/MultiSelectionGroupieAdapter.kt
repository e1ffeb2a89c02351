/*
 * Shows a checkbox list of accounts under a "select all" header and refreshes both parts through
 * setItems. The adapter holds two sections in a fixed order, header then options, and setItems
 * replaces the contents of each. Every interaction goes through selectionListener. A row toggle
 * sends (account, isChecked), and the header action sends (null, true), so the caller has to treat
 * a null account as the select-all action.
 */
package se.belleto.calritix.feature.salesandservices.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.extensions.toListItem
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.utils.OakText

// Group adapter for selection of account list
internal class MultiSelectionGroupieAdapter(
        private val question: Question?,
        list: List<AccountList>?,
        isAllSelected: Boolean,
        private val selectionListener: (AccountList?, Boolean) -> Unit
): GroupAdapter<ViewHolder>() {

    /**
     * Separate sections let the header and the rows be updated on their own while keeping their
     * order within the adapter.
     */
    private val headerSection = Section()
    private val optionsSection = Section()

    init {
        add(headerSection)
        add(optionsSection)
        // The sections are attached before they are filled, so the first setItems updates groups
        // that already belong to the adapter.
        setItems(list, isAllSelected)
    }

    fun setItems(list: List<AccountList>?, isAllSelected: Boolean) {
        updateSelectAllHeader(isAllSelected)

        // A null list clears the options section instead of leaving the old rows in place.
        val options: List<Item<*>> = list?.map { accountItem ->
            val selectionType: (Boolean) -> Unit = { isChecked -> selectionListener(accountItem, isChecked) }
            val optionIsChecked = accountItem.isSelected

            accountItem.toListItem(
                type = SelectionType.LEFT_CHECKBOX,
                isChecked = optionIsChecked,
                changeSelection = selectionType

            ).formatContentDescription()
        } ?: emptyList()

        // Section.update diffs the new rows against the current ones instead of rebuilding the
        // whole adapter.
        optionsSection.update(options)
    }

    private fun updateSelectAllHeader(areAllSelected: Boolean) {
        // A fixed item id keeps the header's identity the same across updates. When the question
        // or its id is null, Long.MAX_VALUE is used instead.
        val headerViewId: Long = question?.id?.toLong() ?: Long.MAX_VALUE

        val headerAction = OakHeaderActionItem(
            headerText = OakText(question?.placeholder),
            actionText = OakText(if (areAllSelected) R.string.picker_selected_all_title else R.string.picker_unselected_all_title),
            onClickListener = { selectionListener.invoke(null, true) },
            itemId = headerViewId
        )

        headerSection.update(listOf(headerAction))
    }

}
