/*
 * Builds the order list of an investment account screen as Groupie items and hands it to the
 * adapter in one asynchronous update. showPage chooses between an empty-state layout and two
 * sections, with today's order events above the ongoing orders. buildOrderSection assembles each
 * section from a GetOrderSectionArgs. Inside a section, ETI orders are split by kind through
 * buildEtiSection, and TSL and fund orders each get their own sub-header. Every row forwards taps
 * to the matching handler given to the constructor, and each showPage call replaces the adapter's
 * whole content.
 */
package se.belleto.calritix.savingsinvestments.ui.adapter

import androidx.annotation.StringRes
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.toEtiItems
import se.belleto.calritix.savingsinvestments.extensions.toTslItems
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.EtiOrders
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderPageUiModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.ui.model.EtiOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.TslOrderUiModel
import se.belleto.calritix.savingsinvestments.utils.buildTableRowConfig
import se.belleto.calritix.savingsinvestments.utils.buildTitleConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Each handler receives the model of the tapped row. Fund rows call fundClickHandler themselves,
 * while the ETI and TSL handlers are passed into toEtiItems and toTslItems.
 */
internal class OrdersAdapter(
    val fundClickHandler: (FundOrderUiModel) -> Unit,
    val etiClickHandler: (EtiOrderUiModel) -> Unit,
    val tslClickHandler: (TslOrderUiModel) -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * pageModel.isEmpty picks the layout. The non-empty branch can still yield only two space
     * items when both sections have no orders, because buildOrderSection returns an empty list for
     * such a section.
     */
    fun showPage(pageModel: OrderPageUiModel) {
        if (pageModel.isEmpty) {
            // The empty state reuses the ongoing-orders header with a blank action text and shows
            // one message row below it.
            val headerItems = listOf(
                OakSpaceItem(OakSpacingSize.DEFAULT),
                OakHeaderActionItem(
                    header = OakText(R.string.investment_account_ongoing_orders_header),
                    action = OakText("")
                ),
                OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.investment_account_order_empty_state_message), null)
                )
            )
            // updateAsync replaces the current items with this list; the null means no listener is
            // told when the update is applied.
            updateAsync(headerItems, null)
        } else {
            // Ongoing orders are built first but end up last in the final list.
            val args = GetOrderSectionArgs(
                sectionHeader = R.string.investment_account_ongoing_orders_header,
                fundOrders = pageModel.ongoingFundOrders,
                tslOrders = pageModel.ongoingTslOrders,
                etiOrders = pageModel.ongoingEtiOrders
            )

            val orderItems = buildOrderSection(args)

            val argsTodays = GetOrderSectionArgs(
                sectionHeader = R.string.investment_account_todays_order_events_header,
                fundOrders = pageModel.todaysFundOrders,
                tslOrders = pageModel.todaysTslOrders,
                etiOrders = pageModel.todaysEtiOrders
            )

            val todayItems = buildOrderSection(argsTodays)
            val spaceItem = listOf(OakSpaceItem(OakSpacingSize.DEFAULT))
            // Order on screen is today's section, a space, the ongoing section, then a closing
            // space.
            updateAsync(todayItems + spaceItem + orderItems + spaceItem, null)
        }
    }

    /**
     * Returns nothing when all three order groups are empty, so an empty section draws no header.
     * Otherwise sub-groups follow a fixed order: equities, options, TSL, ETFs, certificates,
     * warrants, others, then funds.
     */
    private fun buildOrderSection(args: GetOrderSectionArgs): List<Item<out ViewHolder>> {
        val fundOrders = args.fundOrders
        val tslOrders = args.tslOrders
        val etiOrders = args.etiOrders

        if (fundOrders.isEmpty() && etiOrders.allOrders.isEmpty() && tslOrders.isEmpty()) {
            return emptyList()
        }

        return mutableListOf<Item<out ViewHolder>>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(OakHeaderItem(header = OakText(args.sectionHeader)))

            // Each ETI kind is added only when it has orders; inside apply, this is that non-empty
            // list, handed to buildEtiSection.
            etiOrders.equities.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_equities_sub_header, this))
            }

            etiOrders.options.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_options_sub_header, this))
            }

            tslOrders.takeIf { it.isNotEmpty() }?.apply {
                // Each TSL order expands through toTslItems into one or more items, which are
                // flattened under a shared sub-header and divider.
                val etiTslSection = mutableListOf<Item<out ViewHolder>>().apply {
                    add(OakSubHeaderItem(R.string.investment_account_order_tsl_sub_header))
                    add(OakFullBleedDividerItem(uniqueId = Objects.hash("tslSubHeaderDivider").toLong()))
                    addAll(tslOrders.map { it.toTslItems(tslClickHandler) }.flatten())
                }

                // tslOrders is a read-only List, so this addAll adds to the section list of the
                // outer apply.
                addAll(etiTslSection)
            }

            etiOrders.etfs.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_etf_sub_header, this))
            }

            etiOrders.certificates.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_certificates_sub_header, this))
            }

            etiOrders.warrants.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_warrant_sub_header, this))
            }

            etiOrders.others.takeIf { it.isNotEmpty() }?.apply {
                addAll(buildEtiSection(R.string.investment_account_order_other_sub_header, this))
            }

            // Funds come last. A double space separates them from ETI or TSL rows above, and is
            // left out when funds are the only orders, so the fund sub-header then follows the
            // section header directly.
            fundOrders.takeIf { it.isNotEmpty() }?.also { orders ->
                if (etiOrders.allOrders.isNotEmpty() || tslOrders.isNotEmpty()) {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }

                val fundSection = mutableListOf<Item<out ViewHolder>>().apply {
                    add(OakSubHeaderItem(R.string.investment_account_order_fund_sub_header))
                    add(OakFullBleedDividerItem())
                    // Each fund order becomes a table row plus a full-bleed divider, so two fund
                    // orders add four items after the sub-header and its divider.
                    addAll(orders.map { order ->
                        val typeHolder = TickerRowDataHolder(
                            ResourcesUtil.getString(R.string.investment_account_order_column_header_type),
                            order.transactionType?.let { ResourcesUtil.getString(it.stringRes) }.orEmpty(),
                            null
                        )

                        val statusHolder = TickerRowDataHolder(
                            ResourcesUtil.getString(R.string.investment_account_order_column_header_status),
                            ResourcesUtil.getString(order.status.stringRes),
                            null
                        )

                        // The middle cell is null, so the row shows only type and status.
                        val tableRowConfig = buildTableRowConfig(typeHolder, null, statusHolder)

                        val titleConfig = buildTitleConfig(
                            title = order.fundName,
                            subtitle = formatAmount(order.amount),
                        )

                        // The accessibility description is built from the same tableRowConfig that
                        // the row displays.
                        listOf(
                            OakTableRowItem(
                                titleConfig = titleConfig,
                                tableRowConfig = tableRowConfig,
                                onClickHandler = { fundClickHandler(order) }
                            ).formatContentDescription(
                                formatterConfigs = FormatterConfigs(
                                    itemConfigs = ItemConfigs.TableConfigs(tableRowConfig)
                                )
                            ),
                            OakFullBleedDividerItem()
                        )
                    }.flatten())
                }

                addAll(fundSection)
            }
        }
    }

    /**
     * Returns a sub-header, a divider and the flattened toEtiItems output of each order, wired to
     * etiClickHandler. An empty items list yields an empty result.
     */
    private fun buildEtiSection(
        @StringRes header: Int,
        items: List<EtiOrderUiModel>,
    ): List<Item<out ViewHolder>> {
        return mutableListOf<Item<out ViewHolder>>().apply {
            if (items.isNotEmpty()) {
                add(OakSubHeaderItem(header))
                add(OakFullBleedDividerItem(uniqueId = Objects.hash("etiSubHeaderDivider").toLong()))
                addAll(items.map { it.toEtiItems(etiClickHandler) }.flatten())
            }
        }
    }

    /**
     * Inputs for one section: its header string resource plus the fund, TSL and ETI orders to
     * show. The sub-header fields have defaults, so a caller supplies only sectionHeader and the
     * three order groups.
     */
    data class GetOrderSectionArgs(
        @StringRes val sectionHeader: Int,
        @StringRes val equitiesSubHeader: Int = R.string.investment_account_order_equities_sub_header,
        @StringRes val optionsSubHeader: Int = R.string.investment_account_order_options_sub_header,
        @StringRes val fundsSubHeader: Int = R.string.investment_account_order_fund_sub_header,
        @StringRes val tslSubHeader: Int = R.string.investment_account_order_tsl_sub_header,
        @StringRes val etfSubHeader: Int = R.string.investment_account_order_etf_sub_header,
        @StringRes val certificatesSubHeader: Int = R.string.investment_account_order_certificates_sub_header,
        @StringRes val warrantsSubHeader: Int = R.string.investment_account_order_warrant_sub_header,
        @StringRes val otherSubHeader: Int = R.string.investment_account_order_other_sub_header,
        val fundOrders: List<FundOrderUiModel>,
        val tslOrders: List<TslOrderUiModel>,
        val etiOrders: EtiOrders
    )
}
