/*
 * Turns an EtiDetailedOrderUiModel into the rows of the fragment's info section, and also supplies
 * the view model initializer used by OrderDetailsEtiCallbacks. The public invoke dispatches on
 * kind: 0 builds OrderDetailsEtiViewModel from the navigation arguments, and any other kind casts
 * its input and hands it to a private overload. That overload assembles one flat item list in a
 * fixed order: trades, order summary, trade info, instrument, then buttons. It passes that list to
 * infoSection.updateItems in a single call. Whether each row appears depends on isConfirmed,
 * hasPartialFill, showTrades, isEditable and isDeletable, and on nullable model fields.
 */
package se.belleto.calritix.savingsinvestments.fragment

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toDisplayText
import se.belleto.calritix.savingsinvestments.extensions.buildTradeItems
import se.belleto.calritix.savingsinvestments.extensions.formatDayRange
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.getLastUpdatedText
import se.belleto.calritix.savingsinvestments.extensions.getTradeStateText
import se.belleto.calritix.savingsinvestments.extensions.spaceOutCharacters
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.OrderDetailsInfoEtiItemAction
import se.belleto.calritix.savingsinvestments.groupie.OrderDetailsInfoEtiSection
import se.belleto.calritix.savingsinvestments.groupie.OrderDetailsInfoEtiTradeAction
import se.belleto.calritix.savingsinvestments.model.currentDayStatus
import se.belleto.calritix.savingsinvestments.model.statusColorRes
import se.belleto.calritix.savingsinvestments.ui.model.EtiDetailedOrderUiModel
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsEtiViewModel
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/*
   Functions of `OrderDetailsEtiFragment`, selected by `kind`: the view model
   initializer (0), and rendering an `EtiDetailedOrderUiModel` into the info
   section (any other value).
 */
class OrderDetailsEtiRenderer(
    val fragment: OrderDetailsEtiFragment,
    val kind: Int,
) : (Any?) -> Any {
    /**
     * Returns Any so the same object fits the (Any?) -> Any shape; the model branch returns the
     * Unit produced by the private overload.
     */
    override fun invoke(input: Any?): Any = when (kind) {
        0 -> {
            // viewModelFactory initializer returning the view model.
            val args = fragment.args
            // The input, which is CreationExtras when called from the factory, is not read;
            // orderId is turned into a String for the view model.
            OrderDetailsEtiViewModel(args.accountId, args.orderId.toString())
        }
        else -> {
            // Kotlin's `as` throws ClassCastException for any input that is not an
            // EtiDetailedOrderUiModel, null included. The cast also makes overload resolution
            // choose the private, more specific invoke below instead of recursing into this one.
            invoke(input as EtiDetailedOrderUiModel)
        }
    }

    /**
     * Builds the whole list from the given model on each call; nothing from an earlier model is
     * kept in this object.
     */
    private fun invoke(model: EtiDetailedOrderUiModel) {
        // requireContext throws IllegalStateException if the fragment is not attached; the context
        // is captured once for the fee info rows below.
        val context = fragment.requireContext()

        // All sections are concatenated into one list, so the order of the addAll calls is the
        // order on screen, and an empty section adds no rows.
        fragment.infoSection.updateItems(
            items = buildList<Item> {
                // Section 1 — trades.
                val tradeItems = buildTradeItems(
                    trades = model.trades,
                    infoAction = OrderDetailsInfoEtiTradeAction(1, fragment.infoSection, model),
                )
                addAll(tradeItems)

                // Section 2 — order summary.
                addAll(
                    buildList<Item> {
                        add(OakHeaderItem(R.string.investment_order_your_order_header))
                        add(
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_order_creation_date),
                                toDisplayText(model.creationDate),
                            ).withFormattedDescription(),
                        )
                        add(
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_order_valid_to),
                                toDisplayText(model.validTo),
                            ).withFormattedDescription(),
                        )
                        add(
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_account_order_column_header_status),
                                toDisplayText(model.status),
                            ),
                        )
                        // The order id row uses the explicit config form. Its label has no second
                        // text, while its value pairs the plain id with a second text built by
                        // spaceOutCharacters.
                        add(
                            OakDenseListItem(
                                OakTextConfig(toOakTextOrEmpty(R.string.investment_order_id_label), null),
                                ValueTextConfig(
                                    OakTextConfig(
                                        toDisplayText(model.orderId),
                                        OakText(spaceOutCharacters(model.orderId)),
                                    ),
                                ),
                            ),
                        )

                        // Final quantity and price appear only for confirmed orders; unconfirmed
                        // orders show the preliminary block further down instead.
                        if (model.isConfirmed) {
                            add(
                                OakDenseListItem(
                                    toOakTextOrEmpty(R.string.investment_account_order_column_header_order_quantity),
                                    toDisplayText(model.orderQuantity),
                                ),
                            )
                            add(
                                OakDenseListItem(
                                    toOakTextOrEmpty(R.string.investment_account_order_column_header_order_price),
                                    toDisplayText(model.orderPrice),
                                ).withFormattedDescription(),
                            )
                        }

                        // With a partial fill, each of the two rows is added only when its field
                        // is non-null, so this block yields zero, one or two rows.
                        if (model.hasPartialFill) {
                            addAll(buildList<Item> {
                                model.remainingQuantity?.let {
                                    add(
                                        OakDenseListItem(
                                            toOakTextOrEmpty(R.string.investment_account_order_column_header_remaining_quantity),
                                            toDisplayText(it),
                                        ),
                                    )
                                }
                                model.tradeQuantity?.let {
                                    add(
                                        OakDenseListItem(
                                            toOakTextOrEmpty(R.string.investment_account_order_column_header_trades),
                                            toDisplayText(it),
                                        ),
                                    )
                                }
                            })
                        }

                        // orderValue, commission and totalValue appear here under preliminary
                        // labels only for unconfirmed orders. For confirmed orders they appear in
                        // section 3 under final labels, and only when showTrades is set, so they
                        // are never shown twice.
                        if (!model.isConfirmed) {
                            addAll(buildList<Item> {
                                add(
                                    OakDenseListItem(
                                        toOakTextOrEmpty(R.string.investment_order_preliminary_order_value),
                                        toDisplayText(model.orderValue),
                                    ).withFormattedDescription(),
                                )
                                add(
                                    OakDenseListItem(
                                        toOakTextOrEmpty(R.string.investment_order_preliminary_commission),
                                        toDisplayText(model.commission),
                                    ).withFormattedDescription(),
                                )
                                if (model.feeInfo != null) {
                                    // isConfirmed is always false inside this branch, so the fee
                                    // row is built in its unconfirmed form; section 3 passes true
                                    // for confirmed orders.
                                    add(
                                        OrderDetailsInfoEtiSection.buildFeeInfoItem(model, model.isConfirmed, context)
                                            .withFormattedDescription(),
                                    )
                                }
                                // The total closes the block as a summary item rather than a dense
                                // row.
                                add(
                                    OakSectionSummaryItem(
                                        toOakTextOrEmpty(R.string.investment_order_preliminary_total_value),
                                        toDisplayText(model.totalValue),
                                    ).withFormattedDescription(),
                                )
                            })
                        }
                    },
                )

                // Section 3 — trade info (only if `model.showTrades`).
                addAll(
                    buildList<Item> {
                        // Returning from buildList leaves this section empty, so the header and
                        // every trade row are dropped.
                        if (!model.showTrades) return@buildList
                        // When partialTrades is present, the header gets a second text and a click
                        // action with kind 0; otherwise a plain header is used.
                        if (model.partialTrades != null) {
                            add(
                                OakHeaderActionItem(
                                    toOakTextOrEmpty(R.string.investment_order_your_trade_header),
                                    toOakTextOrEmpty(R.string.investment_order_show_partial_trades),
                                    onClick = OrderDetailsInfoEtiItemAction(
                                        fragment.infoSection,
                                        model,
                                        0,
                                    ),
                                ),
                            )
                        } else {
                            add(
                                OakHeaderItem(
                                    toOakTextOrEmpty(R.string.investment_order_your_trade_header),
                                ),
                            )
                        }
                        // Trade time appears only for confirmed orders, whereas trade quantity and
                        // trade price below appear whenever this section does.
                        if (model.isConfirmed) {
                            add(
                                OakDenseListItem(
                                    toOakTextOrEmpty(R.string.investment_account_order_column_header_trade_time),
                                    toDisplayText(model.tradeTime),
                                ),
                            )
                        }
                        add(
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_account_order_column_header_trades),
                                toDisplayText(model.tradeQuantity),
                            ),
                        )
                        add(
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_account_order_column_header_trade_price),
                                toDisplayText(model.tradePrice),
                            ).withFormattedDescription(),
                        )
                        // Confirmed orders show value, commission, the optional fee row and the
                        // total here, because section 2 skipped them.
                        if (model.isConfirmed) {
                            add(
                                OakDenseListItem(
                                    toOakTextOrEmpty(R.string.investment_order_order_value),
                                    toDisplayText(model.orderValue),
                                ).withFormattedDescription(),
                            )
                            add(
                                OakDenseListItem(
                                    toOakTextOrEmpty(R.string.investment_order_commission),
                                    toDisplayText(model.commission),
                                ).withFormattedDescription(),
                            )
                            if (model.feeInfo != null) {
                                add(
                                    OrderDetailsInfoEtiSection.buildFeeInfoItem(model, true, context)
                                        .withFormattedDescription(),
                                )
                            }
                            add(
                                OakSectionSummaryItem(
                                    toOakTextOrEmpty(R.string.investment_order_total_value),
                                    toDisplayText(model.totalValue),
                                ).withFormattedDescription(),
                            )
                        }
                    },
                )

                // Section 4 — instrument info.
                val security = model.security
                // A null security makes let return null, and orEmpty turns that into an empty
                // list, so the whole instrument section, header included, is skipped.
                addAll(
                    security?.let {
                        // The price row joins the formatDecimal result, or an em dash when it is
                        // null, with a space and the currency: "12.50" and "SEK" give "12.50 SEK",
                        // and a null gives "— SEK". Its color comes from the day status of
                        // lastPrice, with R.color.denselist_value when statusColorRes returns
                        // null. The market row shows an em dash when tradeState is null.
                        listOf(
                            OakHeaderItem(
                                R.string.investment_order_information_section_label_instrument,
                            ),
                            OakDenseListItem(
                                toDisplayText(getLastUpdatedText(it)),
                                toDisplayText(
                                    (formatDecimal(it.lastPrice, null) ?: "—") +
                                        " " + it.currency,
                                ),
                                it.lastPrice.currentDayStatus().statusColorRes()
                                    ?: R.color.denselist_value,
                            ).withFormattedDescription(),
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.eti_ticker_price_range),
                                toDisplayText(formatDayRange(it.dayHigh, it.dayLow, null, it.currency)),
                            ),
                            OakDenseListItem(
                                toOakTextOrEmpty(R.string.investment_order_market),
                                it.tradeState?.let { state -> toOakTextOrEmpty(state.getTradeStateText()) }
                                    ?: toDisplayText("—"),
                            ),
                        )
                    }.orEmpty(),
                )

                // Section 5 — actions (edit/delete).
                addAll(
                    when {
                        // The combined case must come first, because an order that is both
                        // editable and deletable would otherwise match the edit-only branch and
                        // lose its delete button. Every button group is preceded by a QUAD spacer,
                        // and delete buttons reuse infoSection.onInfoClick.
                        model.isDeletable && model.isEditable ->
                            listOf(
                                OakSpaceItem(spacing = OakSpacingSize.QUAD),
                                OakButtonsItem(
                                    combination = Combination.TEXT_PRIMARY,
                                    secondaryButton = ButtonConfig(
                                        textConfig = toOakTextOrEmpty(R.string.generic_delete),
                                        isWarning = false,
                                        onClick = fragment.infoSection.onInfoClick,
                                    ),
                                    primaryButton = ButtonConfig(
                                        textConfig = toOakTextOrEmpty(R.string.generic_edit),
                                        isWarning = false,
                                        onClick = OrderDetailsInfoEtiItemAction(
                                            fragment.infoSection,
                                            model,
                                            1,
                                        ),
                                    ),
                                ),
                            )
                        // Edit-only case: a single primary button whose action gets kind 2 instead
                        // of the 1 used in the combined case.
                        model.isEditable ->
                            listOf(
                                OakSpaceItem(spacing = OakSpacingSize.QUAD),
                                OakButtonsItem(
                                    combination = Combination.PRIMARY,
                                    primaryButton = ButtonConfig(
                                        textConfig = toOakTextOrEmpty(R.string.generic_edit),
                                        isWarning = false,
                                        onClick = OrderDetailsInfoEtiItemAction(
                                            fragment.infoSection,
                                            model,
                                            2,
                                        ),
                                    ),
                                ),
                            )
                        // Delete-only case: a text-style button wired to the same onInfoClick.
                        // With neither flag set the when yields null, and orEmpty adds nothing,
                        // not even the spacer.
                        model.isDeletable ->
                            listOf(
                                OakSpaceItem(spacing = OakSpacingSize.QUAD),
                                OakButtonsItem(
                                    combination = Combination.TEXT,
                                    primaryButton = ButtonConfig(
                                        textConfig = toOakTextOrEmpty(R.string.generic_delete),
                                        isWarning = false,
                                        onClick = fragment.infoSection.onInfoClick,
                                    ),
                                ),
                            )
                        else -> null
                    }.orEmpty(),
                )
            },
            true,
        )
    }
}
