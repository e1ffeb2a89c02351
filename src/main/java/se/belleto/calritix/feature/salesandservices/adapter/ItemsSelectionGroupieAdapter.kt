/*
 * Builds a read-only selection list that has an optional header showing the question's label,
 * followed by one row for each entry of whichever Items variant is passed in. Rows are created
 * once, in init, in the order the source list gives them. Each row's click hands that row's own
 * model object to onItemSelected, so the caller works out what was picked from the object's type.
 */
package se.belleto.calritix.feature.salesandservices.adapter

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.extensions.toListItem
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Generic Groupie adapter for options, accounts & date range items on
 * "select account or options" screen defined in [Items]
 */

internal class ItemsSelectionGroupieAdapter(
    question: Question?,
    items: Items,
    onItemSelected: (Any) -> Any?
) : GroupAdapter<ViewHolder>() {

    /**
     * Each variant wraps one kind of model list, so toCollectionList can pick the row-building
     * path with an exhaustive when.
     */
    sealed class Items {
        data class OptionsItems(val optionItems: List<OptionItem>) : Items()
        data class AccountItems(val accountListItems: List<AccountList>) : Items()
        data class DateRangeItems(val dateRangeListItems: List<DateRange>) : Items()
    }

    init {
        // The header is added before the rows, so it stays above them; a null question gives a
        // list with rows only.
        question?.let {
            add(OakHeaderItem(OakText(it.label)))
        }
        addAll(items.toCollectionList(onItemSelected))
    }

    /**
     * The callback is passed in rather than captured, so each row's lambda closes over the element
     * being mapped.
     */
    private fun Items.toCollectionList(
        onItemSelected: (Any) -> Any?
    ): List<OakListItem> = when (this) {
        is Items.OptionsItems -> this.optionItems.map {
            // Options are shown as single-choice rows here.
            it.toListItem(multiSelect = false) { onItemSelected.invoke(it) }
        }

        is Items.AccountItems -> this.accountListItems.map {
            // Account rows are built by the shared extension, which decides their look; only the
            // click target is set here.
            it.toListItem { onItemSelected.invoke(it) }
        }

        is Items.DateRangeItems -> this.dateRangeListItems.map {
            // Date ranges have no shared extension, so their rows are built inline: a radio icon
            // that reflects isSelected, plus one line of label text.
            OakListItem(
                leftDrawable = if (it.isSelected) {
                    R.drawable.oak_ic_radio_button_checked
                } else {
                    R.drawable.oak_ic_radio_button_unchecked
                },
                firstLineConfig = TextConfig(OakText(it.label), null),
                onItemClick = {
                    onItemSelected.invoke(it)
                }
            )
        }

    }
}
