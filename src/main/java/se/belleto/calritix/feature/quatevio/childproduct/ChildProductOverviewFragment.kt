/*
 * Shows a fixed list of child products, built entirely in initViews and sent to the adapter in a
 * single update. The list is a header, then a full-bleed divider, then one row and one divider for
 * each of six products, and every row carries an icon, a title and a right-arrow drawable.
 * loadContent does nothing, so the screen shows exactly what initViews builds. Back presses go
 * through handleBackPress, and navigateAway pops the back stack to the overview screen.
 */
package se.belleto.calritix.feature.quatevio.childproduct

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class ChildProductOverviewFragment : QuateVioBaseFragment() {

    /**
     * No title resource is supplied, since 0 is never a valid Android resource id.
     */
    override fun getTitleResId(): Int = 0

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    /**
     * All the content is fixed when the views are built, so there is nothing to fetch here.
     */
    override fun loadContent() {}

    override fun initViews() {
        // The order of the adds is the order on screen: 1 header plus 1 divider plus 6 products
        // times 2 items each gives 14 items in all.
        val items = buildList {
            add(
                OakHeaderItem(
                    title = OakText(R.string.child_services_child_product_header)
                )
            )
            add(OakFullBleedDividerItem())
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_bankid_logo,
                    title = R.string.child_services_child_product_digital_bank_id
                )
            )
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_accounts,
                    title = R.string.child_services_child_product_cards
                )
            )
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_swish_logo,
                    title = R.string.child_services_child_product_swish
                )
            )
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_top_up_card,
                    title = R.string.child_services_child_product_top_up
                )
            )
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_expense_control,
                    title = R.string.child_services_child_product_expense_control
                )
            )
            addAll(
                createProductItems(
                    icon = R.drawable.oak_ic_accounts_cards,
                    title = R.string.child_services_child_product_digital_wallet
                )
            )
        }
        // The whole list replaces the adapter's content in one call. Calling initViews again
        // rebuilds the same 14 items.
        adapter.update(items)
    }

    companion object {

        /**
         * Returns two items per product, the row and then a trailing divider, so every product is
         * followed by a divider, including the last. Kept in the companion object because it reads
         * no fragment state, only the two resource ids it is given.
         */
        private fun createProductItems(@DrawableRes icon: Int, @StringRes title: Int): List<Item<*>> = listOf(
            OakListItem(
                icon,
                firstLineConfig = TextConfig(OakText(textRes = title), null),
                rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_arrow_right, null, null)
            ),
            OakFullBleedDividerItem()
        )
    }
}
