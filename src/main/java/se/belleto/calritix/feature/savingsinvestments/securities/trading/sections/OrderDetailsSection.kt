/*
 * Builds a summary of a securities order as one Groupie Section: quantities, prices, fees,
 * validity, account and total value, with every row assembled once in the constructor from
 * EtiTradingConfirmationArgs. The init block appends rows to a single list in a fixed order. First
 * come optional tslOrder trigger terms. Next is either a change block plus a total-order block,
 * when an edit order has changes, or a plain order-details block. Then follow an optional edit
 * explanation, account details, optional trigger text, security information with a link, and a
 * total-value summary. The list reaches the section through one update call at the end, and
 * createDenseItem and createTotalRow build the repeated label/value rows.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import androidx.annotation.StringRes

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpaceItem
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment.TradingFragmentAction
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingConfirmationArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.util.createTriggerText
import se.belleto.calritix.lib.accessibility.contentDescription.withContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.savingsinvestments.extensions.isMarketOrder
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * All figures come from args as preformatted strings, as the String parameters of createDenseItem
 * and createTotalRow show; action is used only as the click of the fees and information link.
 */
internal class OrderDetailsSection(args: EtiTradingConfirmationArgs, action: TradingFragmentAction) : Section() {
    /**
     * Declared before init so that it is already set when init and the default parameter of
     * createDenseItem read it, since Kotlin runs property initializers and init blocks in
     * declaration order. It falls back to an empty string when the security has no
     * identifierForOrders or that has no identifier.
     */
    val securityIdentifier: String = args.security.identifierForOrders?.identifier.orEmpty()

    init {
        // Passed explicitly to value rows such as order value, commission and total value,
        // overriding the default of createDenseItem, which is securityIdentifier.
        val isin = args.isin

        val items = mutableListOf<Item<*>>()
        // Leading spacer, added before any header in every layout.
        items.addSpaceItem()
        // Only when a tslOrder is present, a trigger terms header and one dense row of the
        // trigger's title and description go first, ahead of either details layout.
        args.tslOrder?.let { arg ->
            items.addAll(
                listOf(
                    OakHeaderItem(R.string.trading_confirmation2_tsl_trigger_terms),
                    OakDenseListItem(
                        OakText(arg.triggerTitle),
                        OakText(arg.triggerDescription)
                    ).withContentDescription(
                        FormatterConfigs(null, securityIdentifier = securityIdentifier, useSecurityPermission = true)
                    )
                )
            )
        }

        // The change layout is used only when editOrder exists and hasChanges is true. The let
        // block ends with addAll, which returns a non-null Boolean, so the ?: run branch below
        // runs only when editOrder is null or has no changes, never after this block.
        args.editOrder?.takeIf { it.hasChanges }?.let {
            val tmpItems = mutableListOf<Item<*>>()

            tmpItems.add(OakHeaderItem(R.string.trading_confirmation2_your_change))
            // Shows the edit order's quantity, or an em dash when it is null.
            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_order_quantity,
                    args.editOrder?.quantity ?: "\u2014"
                )
            )

            // Market orders show a fixed market-price text instead of args.price; the plain layout
            // applies the same rule.
            val priceText = if (args.orderInstructionType.isMarketOrder()) {
                ResourcesUtil.getString(R.string.trading_confirmation_order_details_market_price_text)
            } else {
                args.price
            }

            tmpItems.add(createDenseItem(R.string.trading_confirmation2_price, priceText, useSecurityPermission = true))

            // validity takes precedence over tslOrder. A validity with a null validTo gives an
            // empty value, and with neither present no valid-to row is added. Here the row follows
            // price, while in the plain layout it comes last.
            when {
                args.validity != null ->
                    args.validity.validTo
                        .let {
                            tmpItems.add(
                                createDenseItem(
                                    R.string.trading_confirmation2_preliminary_valid_to,
                                    it ?: ""
                                )
                            )
                        }
                args.tslOrder != null ->
                    args.tslOrder.validTo.let {
                        tmpItems.add(
                            createDenseItem(
                                R.string.trading_confirmation2_preliminary_valid_to,
                                it
                            )
                        )
                    }
            }

            // Order value of the change itself, from editOrder; the total-order block below uses
            // args.orderValue instead.
            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_order_value,
                    args.editOrder?.orderValue ?: "\u2014",
                    isin = isin
                )
            )

            // addAll copies the element references into items, so clearing tmpItems next does not
            // remove rows already added.
            items.addAll(tmpItems.toList())

            tmpItems.clear()
            tmpItems.add(OakHeaderItem(R.string.trading_confirmation2_your_total_order))

            // Each total row pairs two figures. For example, the title line reads total order
            // quantity with args.quantity, and the subtitle line reads remaining with the edit
            // order's quantity, or a dash. This row's description uses useSecurityPermission
            // false, while the price row below uses true.
            tmpItems.add(
                createTotalRow(
                    valueOne = args.quantity,
                    labelOne = R.string.trading_confirmation2_total_order_quantity,
                    labelTwo = R.string.trading_confirmation2_remaining,
                    valueTwo = args.editOrder?.quantity ?: "\u2014"
                ).withContentDescription(
                    FormatterConfigs(null, securityIdentifier = securityIdentifier, useSecurityPermission = false)
                )
            )

            tmpItems.add(
                createTotalRow(
                    valueOne = args.price,
                    labelOne = R.string.trading_confirmation2_price_of_remaining,
                    labelTwo = R.string.trading_confirmation2_average_price_of_partial_trades,
                    valueTwo = args.editOrder?.averagePrice ?: "\u2014"
                ).withContentDescription(
                    FormatterConfigs(null, securityIdentifier = securityIdentifier, useSecurityPermission = true)
                )
            )

            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_order_value,
                    args.orderValue,
                    isin = isin
                )
            )

            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_broker_commission,
                    args.brokerCommission,
                    isin = isin
                )
            )

            // The exchange row appears only when exchangeCost is non-null, showing the exchange
            // spot name beside the info label and the cost beside the cost label. The plain layout
            // builds an identical row, so a change here must be mirrored there.
            args.exchangeCost?.let { exchangeCost ->
                tmpItems.add(
                    OakListItem(
                        titleConfig = TextConfig(
                            OakText(R.string.trading_confirmation2_preliminary_exchange_spot_info),
                            null
                        ),
                        subtitleConfig = TextConfig(
                            OakText(R.string.trading_confirmation2_preliminary_exchange_cost),
                            null
                        ),
                        valueConfig = ValueConfig(OakText(args.exchangeSpotName)),
                        subValueConfig = ValueConfig(OakText(exchangeCost))
                    ).withContentDescription(FormatterConfigs(null))
                )
            }

            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_total_value,
                    args.totalValue,
                    isin = isin
                )
            )

            items.addAll(tmpItems.toList())
        } ?: run {
            // Plain layout, used when there is no edit order or it has no changes. It lists
            // quantity from args.quantity, price, order value, commission, optional exchange cost
            // and validity, in that order.
            val tmpItems = mutableListOf<Item<*>>()

            tmpItems.add(OakHeaderItem(R.string.trading_confirmation2_order_details))
            tmpItems.add(createDenseItem(R.string.trading_confirmation2_quantity, args.quantity))

            val priceText = if (args.orderInstructionType.isMarketOrder()) {
                ResourcesUtil.getString(R.string.trading_confirmation_order_details_market_price_text)
            } else {
                args.price
            }

            tmpItems.add(createDenseItem(R.string.trading_confirmation2_price, priceText, useSecurityPermission = true))

            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_order_value,
                    args.orderValue,
                    isin = isin
                )
            )

            tmpItems.add(
                createDenseItem(
                    R.string.trading_confirmation2_preliminary_broker_commission,
                    args.brokerCommission,
                    isin = isin
                )
            )

            args.exchangeCost?.let { exchangeCost ->
                tmpItems.add(
                    OakListItem(
                        titleConfig = TextConfig(
                            OakText(R.string.trading_confirmation2_preliminary_exchange_spot_info),
                            null
                        ),
                        subtitleConfig = TextConfig(
                            OakText(R.string.trading_confirmation2_preliminary_exchange_cost),
                            null
                        ),
                        valueConfig = ValueConfig(OakText(args.exchangeSpotName)),
                        subValueConfig = ValueConfig(OakText(exchangeCost))
                    ).withContentDescription(FormatterConfigs(null))
                )
            }

            when {
                // Same precedence as in the change layout: validity first, then tslOrder,
                // otherwise no row.
                args.validity != null ->
                    args.validity.validTo
                        .let { tmpItems.add(createDenseItem(R.string.trading_confirmation2_preliminary_valid_to, it ?: "")) }
                args.tslOrder != null ->
                    args.tslOrder.validTo.let { tmpItems.add(createDenseItem(R.string.trading_confirmation2_preliminary_valid_to, it)) }
            }

            items.addAll(tmpItems.toList())
        }

        // Scratch list reused for the rest of init. The explanation depends only on isEditOrder,
        // which is checked independently of editOrder.hasChanges, so it can follow either layout.
        val tmpItems = mutableListOf<Item<*>>()
        if (args.isEditOrder) {
            tmpItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            // Sentences are joined with single spaces into one paragraph in this order: original
            // order, partial fills when hasPartialFills, changed order, and remaining quantity
            // when hasPartialFills.
            val sections = mutableListOf<String>()

            sections.add(
                ResourcesUtil.getFormattedString(
                    R.string.trading2_edit_order_explanation_original_order,
                    args.originalQuantity,
                    args.originalPrice,
                    args.originalOrderType.replaceFirstChar { it.lowercase() },
                    args.originalValidTo
                )
            )

            if (args.hasPartialFills) {
                sections.add(
                    ResourcesUtil.getFormattedString(
                        R.string.trading2_edit_order_explanation_partial_fills,
                        args.filledQuantity,
                        args.filledAveragePrice
                    )
                )
            }

            // Order type names get their first character lowercased so they read naturally
            // mid-sentence, e.g. Limit becomes limit; the original order type above is treated the
            // same way.
            sections.add(
                ResourcesUtil.getFormattedString(
                    R.string.trading2_edit_order_explanation_changed_order,
                    args.changedQuantity,
                    args.changedOrderType.replaceFirstChar { it.lowercase() },
                    args.changedValidTo
                )
            )

            if (args.hasPartialFills) {
                sections.add(
                    ResourcesUtil.getFormattedString(
                        R.string.trading2_edit_order_explanation_changed_order_with_partial_fills,
                        args.remainingQuantity
                    )
                )
            }

            tmpItems.add(
                OakCopyTextItem(
                    copyText = sections.toList().joinToString(separator = " ").toOakText(),
                    textConfig = OakCopyTextConfig()
                ).withContentDescription(
                    FormatterConfigs(null, securityIdentifier = securityIdentifier, useSecurityPermission = true)
                )
            )
        }
        items.addAll(tmpItems.toList())
        tmpItems.clear()

        tmpItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        tmpItems.add(OakHeaderItem(R.string.trading_confirmation2_account_details))
        // Every line of the account row allows Integer.MAX_VALUE lines, so long account names wrap
        // instead of being cut. Its description uses isin rather than securityIdentifier.
        tmpItems.add(
            OakListItem(
                titleConfig = TextConfig(OakText(args.accountTitle), maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)),
                subtitleConfig = TextConfig(OakText(args.accountSubtitle), maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)),
                valueConfig = ValueConfig(OakText(args.accountValue), maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)),
                subValueConfig = ValueConfig(OakText(args.accountSubValue), maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)),
                // Stable adapter id derived from the section class and the row layout
                id = Objects.hash(OrderDetailsSection::class.simpleName, R.layout.oak_list_item).toLong(),
                clickListener = null
            ).withContentDescription(FormatterConfigs(null, securityIdentifier = isin))
        )

        // Trigger text is added only for a tslOrder without partial fills. A null limitPrice
        // becomes an empty string argument to createTriggerText.
        args.tslOrder?.let { trigger ->
            if (!args.hasPartialFills) {
                tmpItems.add(
                    OakCopyTextItem(
                        copyText = OakText(
                            createTriggerText(
                                args.security.tradeOrderType,
                                trigger.triggerLevel.toPlainString(),
                                securityIdentifier,
                                args.orderInstructionType,
                                trigger.validTo,
                                args.limitPrice?.toPlainString().orEmpty(),
                                args.security.exchangeSpot,
                                args.volume.toString()
                            )
                        )
                    ).withContentDescription(
                        FormatterConfigs(null, securityIdentifier = securityIdentifier, useSecurityPermission = true)
                    )
                )
            }
        }

        tmpItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        tmpItems.add(OakHeaderItem(R.string.trading_confirmation2_information_about_the_security_title))
        tmpItems.add(
            OakCopyTextItem(
                copyText = OakText(R.string.trading_confirmation2_information_about_the_security_text_part_1)
            )
        )
        // Tapping this internal link invokes the action passed to the constructor, its only use in
        // this class.
        tmpItems.add(
            OakLinkItem(
                linkType = OakLink.LinkType.INTERNAL,
                linkText = OakText(R.string.trading_confirmation2_fees_and_information),
                linkClick = action
            )
        )

        // Repeats args.totalValue as the closing summary after the security information, whichever
        // layout was chosen above.
        tmpItems.add(
            OakSectionSummaryItem(
                title = OakText(R.string.trading_confirmation2_preliminary_total_value),
                value = OakText(args.totalValue)
            ).withContentDescription(FormatterConfigs(null, securityIdentifier = isin))
        )
        items.addAll(tmpItems.toList())

        items.addSpaceItem(OakSpacingSize.DOUBLE)

        // Groupie's Section.update replaces the section body with this list in one step, diffing
        // against the previous contents, and true enables move detection. This class calls update
        // only here.
        update(items.toList(), true)
    }

    /**
     * Builds a dense label/value row with a content description. isin defaults to
     * securityIdentifier, so rows meant to be described by ISIN pass isin explicitly. Among the
     * callers in this class, only the two price rows set useSecurityPermission to true.
     */
    private fun createDenseItem(
        @StringRes label: Int,
        value: String,
        isin: String? = securityIdentifier,
        useSecurityPermission: Boolean = false
    ): Item<*> =
        OakDenseListItem(
            OakText(label),
            OakText(value)
        ).withContentDescription(
            FormatterConfigs(null, securityIdentifier = isin, useSecurityPermission = useSecurityPermission)
        )

    companion object {

        // Two-line row with labelOne and valueOne on the title line and labelTwo and valueTwo
        // below, all without a line limit. It sets no content description, so callers attach one.
        // Living in the companion, it cannot read securityIdentifier.
        private fun createTotalRow(
            valueOne: String,
            @StringRes labelOne: Int,
            @StringRes labelTwo: Int,
            valueTwo: String
        ): OakListItem =
            OakListItem(
                titleConfig = TextConfig(
                    OakText(labelOne),
                    maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)
                ),
                subtitleConfig = TextConfig(
                    OakText(labelTwo),
                    maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)
                ),
                valueConfig = ValueConfig(
                    value = OakText(valueOne),
                    maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)
                ),
                subValueConfig = ValueConfig(
                    value = OakText(valueTwo),
                    maxLines = MaxLinesConfig(maxLines = Integer.MAX_VALUE)
                )
            )
    }
}
