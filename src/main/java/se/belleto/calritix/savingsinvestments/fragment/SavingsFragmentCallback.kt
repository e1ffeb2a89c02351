/*
 * Groups three callbacks for savings screens into one function object chosen by kind, and each
 * callback casts the fragment to the type it needs. Kind 0 opens security details for the asset in
 * an EtiHoldingDetailFragment's args. Kind 1 turns a TransactionDetailResponse into the item list
 * of an EtiTransactionDetailFragment's section. Any other kind builds a
 * HoldingsPerformanceGraphViewModel from CreationExtras. The transaction path joins a fixed top
 * part, built from the navigation ui model, with detail rows built from the response, and
 * publishes both in one section update.
 */
package se.belleto.calritix.savingsinvestments.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.xwray.groupie.Item
import java.util.Objects
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.oak.maxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.getStatusStringRes
import se.belleto.calritix.savingsinvestments.extensions.parseDate
import se.belleto.calritix.savingsinvestments.extensions.spaceOutCharacters
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionDetailResponse
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders
import se.belleto.calritix.savingsinvestments.ui.adapter.createTickerRowConfig
import se.belleto.calritix.savingsinvestments.ui.adapter.createTitleConfig
import se.belleto.calritix.savingsinvestments.viewmodel.HoldingsPerformanceGraphViewModel
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

/** Callbacks of the savings fragments, selected by [kind]. */
class SavingsFragmentCallback(val fragment: Fragment, val kind: Int) :
    (Any?) -> Any? {

    /**
     * Casts both the fragment and o according to kind, so a fragment or argument of another type
     * throws ClassCastException. Only the last branch returns something other than Unit.
     */
    override fun invoke(o: Any?): Any? {

        return when (kind) {

            0 -> {
                fragment as EtiHoldingDetailFragment
                o as EquityAsset

                // Each extra key is a fully qualified SecurityDetailsActivity extra name. The
                // order identifier carries the asset's ISIN and currency with a null third field.
                // The flow source is fixed to holdings and the instrument type to UNKNOWN. Account
                // number, security id and short name are copied from the args.
                fragment.startActivity(
                    SavingsInvestmentsNavigation.securityDetailsIntent(fragment.requireContext())
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle",
                            fragment.args.asset.name
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder",
                            SecurityIdentifierForOrders(
                                fragment.args.asset.isinCode,
                                fragment.args.asset.currency,
                                null
                            )
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource",
                            "holdings"
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType",
                            MilliStreamInstrumentType.UNKNOWN
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraAccountNumber",
                            fragment.args.accountNumber
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId",
                            fragment.args.asset.securityId
                        )
                        .putExtra(
                            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraShortName",
                            fragment.args.asset.shortName
                        )
                )
            }

            1 -> {
                // The ui model in the navigation args drives the top rows, while the response
                // passed in drives only the detail rows below them.
                fragment as EtiTransactionDetailFragment
                val response = o as TransactionDetailResponse

                // The row is wrapped by formatContentDescription with the same ticker config it
                // displays, so the accessibility description and the visible values come from one
                // config. The call-us icon handler is set only when the ui model has a securityId.
                val tickerTableRowItem = fragment.navArgs.uiModel.let { uiModel ->
                    val tickerRowConfig = uiModel.createTickerRowConfig()
                    formatContentDescription(
                        item = OakTableRowItem(
                            titleConfig = createTitleConfig(uiModel),
                            tickerTableConfig = tickerRowConfig,
                            onIconClick = if (uiModel.securityId != null) fragment::onCallUsClicked else null,
                            id = Objects.hash(
                                "tickerTableRow",
                                uiModel.transactionId
                            ).toLong()
                        ),
                        formatterConfigs = FormatterConfigs(
                            textFormatResId = null,
                            tableConfigs = ItemConfigs.TableConfigs(tickerRowConfig)
                        )
                    )
                }

                // The row and this divider hash different string tags with the same transaction
                // id, so both keep stable, distinct ids for a given transaction.
                val tickerTableDividerItem = OakFullBleedDividerItem(
                    id = Objects.hash(
                        "tickerTableRowDivider",
                        fragment.navArgs.uiModel.transactionId
                    ).toLong()
                )

                // The top of the list is the same for every response: spacer, divider, ticker row,
                // divider. The details are appended after it.
                val initialList = listOf<Item<*>>(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakFullBleedDividerItem(),
                    tickerTableRowItem,
                    tickerTableDividerItem
                )


                // The details always open with a spacer and the about-the-transaction header, then
                // branch on whether the response contains an order.
                val details = buildList<Item<*>> {

                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakHeaderItem(
                            14,
                            0L,
                            OakText(R.string.investment_transaction_detail_about_the_transaction),
                            null
                        )
                    )

                    // Without an order, only the transaction's description, id and amount are
                    // shown. An em dash replaces a missing description or id.
                    if (response.order == null) {
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.eti_transaction_detail_details),
                                contentText = OakText(response.transaction?.description ?: "—")
                            )
                        )
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.investment_account_transaction_details_transaction_id),
                                contentText = OakText(response.transaction?.transactionId ?: "—")
                            )
                        )

                        // The amount, which may be null, is passed to formatAmount as is. This
                        // summary closes the branch and gets a formatted description, like the
                        // date and amount rows of the order branch.
                        add(
                            OakSectionSummaryItem(
                                labelRes = OakText(R.string.eti_transaction_detail_order_total_amount),
                                contentText = OakText(
                                    response.transaction?.amount.formatAmount()
                                )
                            ).withFormattedDescription()
                        )

                    } else {
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.eti_transaction_detail_closing_date),
                                contentText = OakText(
                                    response.order?.closingDate?.let {
                                        // A present closing date is parsed and then formatted with
                                        // the DateWithTime2 pattern. A missing order or date shows
                                        // an em dash instead.
                                        it.parseDate().run {
                                            DateTimeUtil.formatDate(
                                                DateTimeUtil.DateWithTime2,
                                                this
                                            )
                                        }
                                    } ?: "—"
                                )
                            ).withFormattedDescription()
                        )

                        // The status, which may be null, goes to getStatusStringRes, and the
                        // resulting text is shown under the generic status label.
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.sni_generic_label_status),
                                contentText = OakText(response.order?.status.getStatusStringRes())
                            )
                        )

                        // The order id is given twice: as the displayed text and, as the variant
                        // text, the same interpolated string passed through spaceOutCharacters.
                        add(
                            OakDenseListItem(
                                label = OakTextConfig(
                                    text = OakText(R.string.sni_generic_order_id),
                                    variantText = null
                                ),
                                value = ValueTextConfig(
                                    OakTextConfig(
                                        OakText("${response.order?.orderId}"),
                                        OakText("${response.order?.orderId}".spaceOutCharacters())
                                    )
                                )
                            )
                        )

                        // The quantity is shown with toString and falls back to an em dash when
                        // the order or the quantity is null.
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.eti_transaction_detail_order_quantity),
                                contentText = OakText(response.order?.quantity?.toString() ?: "—")
                            )
                        )

                        // The price is formatted with the transaction's currency rather than the
                        // order's, so a response without a transaction passes a null currency.
                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.sni_generic_label_order_rate),
                                contentText = OakText(
                                    response.order?.price.formatPriceWithDefaults(
                                        currency = response.transaction?.currency
                                    )
                                )
                            ).withFormattedDescription()
                        )

                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.eti_transaction_detail_order_amount),
                                contentText = OakText(
                                    response.order?.amount.formatAmount()
                                )
                            ).withFormattedDescription()
                        )

                        add(
                            OakDenseListItem(
                                labelRes = OakText(R.string.eti_transaction_detail_order_fees),
                                contentText = OakText(
                                    response.order?.fees.formatAmount()
                                )
                            ).withFormattedDescription()
                        )
                        // The optional exchange-rate row and the closing total go into a nested
                        // list that is then added in that order, so the total always ends the
                        // order branch.
                        buildList<Item<*>> {

                            // The exchange row appears only when exchange details exist. Its value
                            // reads as the formatted rate, a space, then fromCurrency/toCurrency;
                            // for example, SEK to EUR gives the rate followed by SEK/EUR. The sub
                            // value places the formatted cost percent in generic_percent_format.
                            response.order?.exchangeCurrencyDetails?.let { exchangeCurrencyDetails ->

                                add(
                                    OakListItem(
                                        labelText = TextConfig(OakText(R.string.investment_order_exchange_rate)),
                                        valueText = OakText(
                                            "${exchangeCurrencyDetails.exchangeRate
                                                .formatDouble(null)} ${exchangeCurrencyDetails.fromCurrency}/${exchangeCurrencyDetails.toCurrency}"
                                        ).maxValueConfig(),
                                        subLabelText = TextConfig(OakText(R.string.investment_order_including_currency_exchange_cost)),
                                        subValueText = OakText(
                                            fragment.requireContext().getString(
                                                R.string.generic_percent_format,
                                                exchangeCurrencyDetails.costPercent.formatDouble(null)
                                            )
                                        ).maxValueConfig(),
                                    ).withFormattedDescription()
                                )
                            }

                            add(
                                OakSectionSummaryItem(
                                    labelRes = OakText(R.string.eti_transaction_detail_order_total_amount),
                                    contentText = OakText(response.order?.totalAmount.formatAmount())
                                ).withFormattedDescription()
                            )
                        }.let { addAll(it) }
                    }
                }

                // Joins the fixed top with the details, and true turns on move detection in
                // Groupie's Section.update, so items with matching ids are diffed as the same
                // item.
                fragment.section.update(initialList + details, true)
            }

            else -> with(fragment as HoldingsPerformanceGraphFragment) {
                // The view model's id comes from the fragment's lazy args, so reading
                // argsLazy.value here creates them if they do not exist yet.
                val savedStateHandle = (o as CreationExtras).createSavedStateHandle()

                return HoldingsPerformanceGraphViewModel(
                    savedStateHandle = savedStateHandle,
                    id = argsLazy.value.id
                )
            }
        }
    }
}
