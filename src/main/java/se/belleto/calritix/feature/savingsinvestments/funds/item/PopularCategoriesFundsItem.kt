/*
 * Builds a nested list of fund categories inside one Groupie item. Each bind makes a new
 * GroupAdapter around the item's single filterSection, turns every FundFilterItem into an
 * OakListItem with the name on the left and a percent value on the right, and pushes that list
 * into the section. Row taps and the link button report only through analyticsHandler, passing
 * either the category name or a fixed label.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.item

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemPopularCategoriesFundsBinding
import se.belleto.calritix.savingsinvestments.extensions.trendColor
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Groupie item that lists popular fund categories, with a link button below the list.
 */
class PopularCategoriesFundsItem(
    private val fundFilters: ArrayList<FundFilterItem>,
    private val fundSelectionHandler: (String) -> Unit,
    private val analyticsHandler: (String) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.oak_action_card_image_right_item, fundFilters).toLong()) {

    /**
     * Kept as a field so that a repeated bind updates the same Section, which diffs the new rows
     * against the rows it already holds.
     */
    val filterSection = Section()

    override fun getLayout(): Int = R.layout.item_popular_categories_funds

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val viewBinding = ItemPopularCategoriesFundsBinding.bind(viewHolder.itemView)

        val adapter = GroupAdapter<ViewHolder>()
        adapter.add(filterSection)
        viewBinding.recyclerView.adapter = adapter
        // The outer list does all the scrolling, so this inner list does not scroll on its own.
        viewBinding.recyclerView.isNestedScrollingEnabled = false

        val listItemsList = arrayListOf<OakListItem>()
        ListItemUtils.prepare(listItemsList)

        fundFilters.forEach { filterItem ->

                val textConfig = TextConfig(text = OakText(text = filterItem.name), null)
                // A present changeValue wins: it is formatted through Convert.decimalFormat with "
                // %" appended, and a null result from format shows a dash. Only a null changeValue
                // falls back to the raw value string, so value "2,1" shows "2,1 %".
                val valueConfig = filterItem.changeValue?.let {
                    ValueConfig(
                        text = OakText(text = Convert.decimalFormat.format(it.toDouble())?.plus(" %") ?: "—")
                    )
                } ?: run {
                    ValueConfig(
                        text = OakText(
                            text = filterItem.value.plus(" %")
                        )
                    )
                }
                val clickHandler = { analyticsHandler(filterItem.name) }
                ListItemAdder.add(
                    listItemsList,
                    OakListItem(
                        firstLineConfig = textConfig,
                        rightValueConfig = valueConfig,
                        onItemClick = clickHandler
                    )
                )
            }

        // The second argument turns on move detection in the diff, so reordered filters animate as
        // moves.
        filterSection.update(listItemsList, true)

        viewBinding.linkButton.setOakLinkClickListener {
            analyticsHandler.invoke("alla fonder")
        }
    }

    companion object
}
