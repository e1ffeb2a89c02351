/*
 * Builds the read-only detail screen for one pension order as a Groupie adapter. The constructor
 * fills a single Section once: a status header, label/value rows, an optional "what happens now"
 * timeline and an optional delete button. The private helpers turn nullable order fields into rows
 * and return null when data is missing, and the init block also adds null directly. The whole list
 * goes through filterNotNull before the section is updated, so a missing field just drops its row.
 * The section is local to init and never rebuilt, so a changed order needs a new adapter.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import androidx.annotation.StringRes

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.common.extension.formatIsoDateTime
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedValueAmount
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionType
import se.belleto.calritix.savingsinvestments.ui.model.Operation
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

import textconfig.TextConfigFactory

/**
 * order is read only during construction. onItemClick receives the whole order when the info link
 * is tapped, and onDeleteClick is handed directly to the delete button.
 */
class PensionOrderDetailsAdapter(
    internal val order: PensionOrder,
    internal val onItemClick: (Any?) -> Unit,
    private val onDeleteClick: () -> Unit
) : GroupAdapter<ViewHolder>() {

    /**
     * Returns null when body is null so the caller's filterNotNull drops the row; a non-null but
     * empty body still yields a row with an empty second line.
     */
    private fun createListItem(@StringRes title: Int, body: CharSequence?): OakListItem? {
        return if (body != null) {
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(title),
                secondLineConfig = TextConfig(OakText(body))
            )
        } else {
            null
        }
    }

    /**
     * Unlike createListItem this never returns null, so callers skip it by letting a null share
     * count short-circuit the let. The count is formatted with zero decimals via formatValueOrDash
     * and placed into the eti_ticker_pieces template.
     */
    private fun createQuantityItem(@StringRes title: Int, value: Double): OakListItem{
        return OakListItem(
            firstLineConfig = TextConfigFactory.fromResId(title),
            secondLineConfig = TextConfig(OakText(ResourcesUtil.getString(R.string.eti_ticker_pieces, value.formatValueOrDash(0))))
        )
    }

    private fun createBulletItem(@StringRes title: Int, @StringRes subTitle: Int, value: String?): OakProminentBulletListItem {
        // A null value, or one DateTimeUtil cannot parse as ISO without milliseconds, leaves date
        // null, and that null is passed to OakText as is.
        val date = value?.let { DateTimeUtil.parseDate(it, null, DateTimeUtil.IsoWithoutMilliseconds) }?.let {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
            // gives indexes 0 to 6; a Wednesday is 4, giving index 3. The array therefore needs
            // seven entries starting with Sunday. Calendar.getInstance uses the default time zone.
            val weekDay = ResourcesUtil.getStringArray(R.array.generic_days_of_week)[Calendar.getInstance().apply { time = it }.get(Calendar.DAY_OF_WEEK) - 1]
            // HH is the 24-hour clock, so an evening time renders as 21:05 rather than 9:05,
            // followed by the date in parentheses; the weekday and the generic_at word are put in
            // front of it.
            val time = SimpleDateFormat("HH:mm (yyyy-MM-dd)", Locale.getDefault()).format(it)
            "$weekDay ${ResourcesUtil.getString(R.string.generic_at)} $time"
        }
        // The formatted date is the bullet's first text and the title resource its second;
        // subTitle only labels the bullet marker in the config below.
        val data = listOf(OakProminentBulletList.BulletText(OakText(date), OakText(title)))

        return OakProminentBulletListItem(
            data,
            OakProminentBulletList.Config(
                OakProminentBulletList.Config.BulletType.Text(subTitle.toOakTextOrEmpty()),
                OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
            )
        )
    }

    /**
     * Rows are added in display order, nulls included, and all nulls are removed together by
     * filterNotNull just before the section is updated.
     */
    init {
        val headerSection = Section()
        val textFieldItemFormatterConfigs = FormatterConfigs(null)

        // The section is attached to the adapter before it is filled; update then replaces its
        // still empty contents with the filtered list.
        add(headerSection)
        headerSection.update(
            buildList<Item<*>?> {
                /* Header */
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // With a null status the let yields null and no header is shown at all.
                add(
                    order.status?.let {
                        if (it != OrderStatus.UNKNOWN) {
                            OakHeaderCopyItem(
                                OakText(it.stringRes),
                                OakText(
                                    // Submitted switch buys that can't be cancelled get their own copy
                                    if (
                                        order.status == OrderStatus.SUBMITTED &&
                                        order.transactionType == TransactionType.BUY &&
                                        order.orderSource == OrderType.SWITCH_ORDER &&
                                        order.operations?.contains(Operation.CANCEL) != true &&
                                        order.cancellable != true
                                    ) {
                                        // The condition above is exactly the negation of the
                                        // delete button's condition further down, restricted to
                                        // submitted switch buys, so this copy appears only when no
                                        // delete button is shown.
                                        R.string.pension_order_action_status_switch_hide_whn
                                    } else {
                                        // Pairs are compared with equals on both parts; any
                                        // combination not listed, such as RECEIVED with a null
                                        // type or a CANCELLED order, falls through to
                                        // generic_empty.
                                        when (order.status to order.transactionType) {
                                            // The second element compares transactionType with
                                            // itself, so this branch matches every SUBMITTED order
                                            // that missed the special case above, a null
                                            // transaction type included.
                                            OrderStatus.SUBMITTED to order.transactionType -> R.string.pension_order_action_status_submitted
                                            OrderStatus.RECEIVED to TransactionType.BUY -> R.string.pension_order_action_status_purchase_received
                                            OrderStatus.RECEIVED to TransactionType.SELL -> R.string.pension_order_action_status_the_sell_received
                                            OrderStatus.COMPLETED to TransactionType.BUY -> R.string.pension_order_action_status_purchase_completed
                                            OrderStatus.COMPLETED to TransactionType.SELL -> R.string.pension_order_action_status_the_sell_completed
                                            else -> R.string.generic_empty
                                        }
                                    }
                                )
                            )
                        } else {
                            // An UNKNOWN status shows the order's own status label as a body
                            // header instead, falling back to an empty string when that label is
                            // null.
                            OakBodyHeaderItem(
                                OakText(order.statusLabel ?: "")
                            )
                        }
                    }
                )
                /* Details */

                // Type
                add(
                    order.transactionTypeLabel?.let {
                        createListItem(R.string.sni_generic_label_type, it)
                    }
                )
                // A null orderSource also passes the != ORDER test, but typeOfBuy is then null and
                // null is added, so no row appears.
                if (order.orderSource != OrderType.ORDER && (order.transactionType == TransactionType.BUY || order.transactionType == TransactionType.SELL)) {
                    val typeOfBuy = order.orderSource?.stringRes
                    val typeOfBuyTitle = if (order.transactionType == TransactionType.BUY) {
                        R.string.pension_order_buy_type_of_buy
                    } else {
                        R.string.pension_order_buy_type_of_sell
                    }
                    add(
                        if (typeOfBuy != null) {
                            OakListItem(
                                firstLineConfig = TextConfigFactory.fromResId(typeOfBuyTitle),
                                secondLineConfig = TextConfigFactory.fromResId(typeOfBuy)
                            )
                        } else {
                            null
                        }
                    )
                }

                // Name
                add(createListItem(R.string.sni_generic_label_security, order.instrumentName))

                // Order rate
                add(
                    createListItem(
                        R.string.sni_generic_label_order_rate,
                        if (order.isMarketPrice == true) {
                            "MP"
                        } else {
                            // A null sharePrice makes the body null and removes the row.
                            // Market-price orders show the literal MP instead of a price, and
                            // other prices use two decimals.
                            order.sharePrice?.toSpannedValueAmount(2)
                        }
                    )?.formatContentDescription(textFieldItemFormatterConfigs)
                )

                // Quantity
                if (order.status != null) {
                    // Quantity rows are only considered for orders with a status; each one is
                    // skipped when its share count is null.
                    add(
                        order.numberOfShares?.let {
                            createQuantityItem(
                                R.string.sni_generic_label_quantity,
                                it
                            )
                        }
                    )
                    add(
                        order.numberOfRemainingShares?.let {
                            createQuantityItem(
                                R.string.pension_order_reamining_quantity,
                                it
                            )
                        }
                    )
                }

                // Created date
                // Formatted for Andromeda orders
                if (order.isAndromeda) {
                    // Andromeda orders get the ISO creation time formatted and no valid-until row;
                    // other orders show dateTimeCreated and validUntil exactly as received.
                    add(
                        createListItem(
                            R.string.pension_order_creation_date,
                            order.dateTimeCreated?.formatIsoDateTime()
                        )?.formatContentDescription(textFieldItemFormatterConfigs)
                    )
                } else {
                    add(
                        createListItem(R.string.pension_order_creation_date, order.dateTimeCreated)
                            ?.formatContentDescription(textFieldItemFormatterConfigs)
                    )

                    // Valid until
                    // Removed for Andromeda orders
                    add(
                        createListItem(
                            R.string.pension_order_valid_until,
                            order.validUntil
                        )?.formatContentDescription(textFieldItemFormatterConfigs)
                    )
                }

                // Status
                add(
                    order.statusLabel?.let {
                        // Also shown for an UNKNOWN status, where the header above already
                        // displays the same label.
                        createListItem(R.string.sni_generic_label_status, it)
                    }
                )

                // Completed date
                add(createListItem(R.string.pension_order_completed_date, order.dateTimeCompleted?.formatIsoDateTime()))

                // Cancelled date
                add(createListItem(R.string.pension_order_cancelled_date, order.dateTimeCancelled?.formatIsoDateTime()))

                // Order ID
                add(createListItem(R.string.pension_order_id, order.orderId.toString())?.formatContentDescription(textFieldItemFormatterConfigs))

                // Info Link
                // Only shown for Andromeda orders
                if (order.isAndromeda) {
                    // The link passes the whole order to onItemClick, which is typed as Any?, so
                    // the receiver must cast it.
                    add(
                        OakLinkItem(
                            OakLink.LinkType.INTERNAL,
                            OakText(R.string.sni_generic_label_more_info_about_the_fund),
                            onClick = { onItemClick(order) }
                        )
                    )
                }

                // What happens now?
                addAll(
                    if (
                        order.cutOffDateTime != null &&
                        order.settlementDateTime != null &&
                        order.valuationDateTime != null &&
                        (order.status != OrderStatus.CANCELLED && order.status != OrderStatus.COMPLETED)
                    ) {
                        // The timeline needs all three dates and a status other than CANCELLED or
                        // COMPLETED, so an order with a null status still shows it. Any non-BUY
                        // type, null included, uses the sell texts, and only the third text
                        // changes for switch orders.
                        val (first, second, third) = if (order.transactionType == TransactionType.BUY) {
                            Triple(
                                R.string.pension_order_whn_buy_withdrawn,
                                R.string.pension_order_whn_buy_carried_out,
                                R.string.pension_order_whn_buy_visible
                            )
                        } else {
                            Triple(
                                R.string.pension_order_whn_sell_order_placed,
                                R.string.pension_order_whn_sell_carried_out,
                                if (order.orderSource == OrderType.SWITCH_ORDER) {
                                    R.string.pension_order_whn_switch_sell_visible
                                } else {
                                    R.string.pension_order_whn_sell_visible
                                }
                            )
                        }

                        // Bullets run cut-off, valuation, settlement, pairing first, second and
                        // third with bullet labels 1 to 3. createBulletItem parses each date
                        // again, and a date that fails to parse gives that bullet a null date
                        // text.
                        listOf<Item<*>>(
                            OakHeaderItem(
                                OakText(R.string.pension_order_what_happens_now)
                            ),
                            OakSpaceItem(
                                OakSpacingSize.DOUBLE
                            ),
                            createBulletItem(first, R.string.generic_bullet_1, order.cutOffDateTime),
                            createBulletItem(second, R.string.generic_bullet_2, order.valuationDateTime),
                            createBulletItem(third, R.string.generic_bullet_3, order.settlementDateTime),
                            OakSpaceItem(OakSpacingSize.DOUBLE)
                        )
                    } else {
                        // Returning an empty list lets addAll stay unconditional when the timeline
                        // is hidden.
                        emptyList()
                    }
                )

                // Delete order button
                add(
                    if (order.operations?.contains(Operation.CANCEL) == true || order.cancellable == true) {
                        // Shown when either source allows cancelling, a CANCEL operation or the
                        // cancellable flag; a null operations list or a null flag counts as not
                        // allowed.
                        OakButtonsItem(
                            combination = Combination.TEXT,
                            primaryButton = ButtonConfig(
                                text = R.string.generic_delete.toOakTextOrEmpty(),
                                onClick = onDeleteClick
                            )
                        )
                    } else {
                        null
                    }
                )
            }.filterNotNull(),
            true
        )
    }
}
