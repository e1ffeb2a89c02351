/*
 * Builds a read-only detail screen for one investment transaction taken from the navigation
 * arguments. onCreateView inflates a generic scroll view with a toolbar. onViewCreated binds that
 * view again and builds a flat list of Groupie items: spacing, a clickable row with the name,
 * amount, date and type, a header, rows that depend on the instrument type, a total-amount summary
 * and trailing spacing. It hands the list to a ScrollViewAdapter attached to the layout's content
 * container. The companion helpers append single rows, and the dense-row helper drops null or
 * empty values so callers can pass optional fields straight in.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.internal.h
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.AccountSelectionHandler
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.clearToolbarTitle
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatPriceWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.formatSek
import se.belleto.calritix.savingsinvestments.extensions.formatTransactionDate
import se.belleto.calritix.savingsinvestments.extensions.toTickerSpannable
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.UnderlyingInstrument
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.TickerRowDataHolder
import se.belleto.calritix.savingsinvestments.utils.buildTickerRow
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import textconfig.TextConfigFactory

class InvestmentTransactionDetailFragment : Fragment() {

    /**
     * Read lazily from the fragment's arguments; its item is the only data source for the whole
     * screen.
     */
    private val navArgs: InvestmentTransactionDetailFragmentArgs by navArgs()

    /**
     * The view is inflated without being attached to the container, because the fragment manager
     * attaches it. The binding made here is discarded and rebuilt from the view in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentScrollViewWithToolbarBinding.bind(
            inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false)
        ).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is the receiver here, so linearLayoutContent and toolbar below refer to its
        // views.
        with(FragmentScrollViewWithToolbarBinding.bind(view)) {
            val adapter = ScrollViewAdapter()
            val item = navArgs.item

            // Items appear on screen in the order they are added to this list, from top to bottom.
            val sections = buildList<Item<*>> {
                // Spacing
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakFullBleedDividerItem())
                with(item) {
                    // Fund transactions are labelled with the fund name; every other instrument
                    // type uses the transaction title.
                    val transactionName = if (underlyingInstrument == UnderlyingInstrument.FUND) fundName else title
                    val titleConfig = TitleConfig(
                        TitleConfig.TextConfig(OakText(transactionName)),
                        null,
                        TitleConfig.TextConfig(OakText(amount.formatAmount().toTickerSpannable()))
                    )
                    val dateLabel = ResourcesUtil.getString(R.string.generic_date)
                    // When the date cannot be formatted (the formatter returns null), an em dash
                    // is shown. A missing transaction type becomes an empty string instead.
                    val dateRow = TickerRowDataHolder(dateLabel, transactionDate.formatTransactionDate() ?: "—", null)
                    val typeLabel = ResourcesUtil.getString(R.string.sni_generic_label_type)
                    val tableRowConfig = buildTickerRow(
                        dateRow,
                        TickerRowDataHolder(typeLabel, transactionType ?: "", null)
                    )
                    val tableConfigs = ItemConfigs.TableConfigs(tableRowConfig)
                    // The id is derived from transactionId with its own string prefix, so
                    // rebuilding the screen for the same transaction gives the same id. The Int
                    // hash is widened to Long.
                    val tableRowId = Objects.hash("tickerTableRow", transactionId).toLong()
                    // The row is clickable only when the transaction has an instrumentId;
                    // otherwise the listener is null.
                    val clickListener = instrumentId?.let {
                        AccountSelectionHandler(18, this@InvestmentTransactionDetailFragment, it, item)
                    }
                    // The row is wrapped so its accessibility description is composed from the
                    // same date and type table that is shown.
                    val tickerRow = formatContentDescription(
                        OakTableRowItem(titleConfig, tableRowConfig, null, clickListener, tableRowId),
                        FormatterConfigs(null, tableConfigs = tableConfigs)
                    )
                    // A different prefix from the row id keeps the divider's id distinct for the
                    // same transactionId.
                    val dividerId = Objects.hash("tickerTableRowDivider", transactionId).toLong()
                    addAll(listOf(tickerRow, OakFullBleedDividerItem(dividerId)))
                    add(OakSpaceItem())
                    // Header
                    add(
                        OakHeaderItem(
                            text = OakText(R.string.investment_transaction_detail_about_the_transaction),
                        )
                    )
                    // The selected list is appended through also. Instrument types other than FUND
                    // and CASH add no detail rows, so only the header and the total follow the
                    // ticker row.
                    when (underlyingInstrument) {
                        UnderlyingInstrument.FUND -> buildList<Item<*>> {
                            // The currency rate row appears only when a rate exists; it is
                            // formatted with SEK as the default.
                            currencyRate?.let {
                                addDenseItem(
                                    title = R.string.investment_account_transaction_details_currency_rate,
                                    value = it.formatPriceWithDefaults("SEK"),
                                )
                            }
                            // Always attempted, but addDenseItem still skips it if the formatted
                            // price is null or empty.
                            addDenseItem(
                                title = R.string.sni_generic_label_share_price,
                                value = sharePrice.formatAmount()
                            )
                            numberOfShares?.let {
                                addDenseItem(
                                    title = R.string.investment_account_transaction_details_shares,
                                    value = Convert.formatDecimal(4, it)
                                )
                            }
                            // This duplicates the empty check inside addDenseItem, so details
                            // never produce a blank row.
                            if (!details.isNullOrEmpty()) {
                                addDenseItem(
                                    title = R.string.sni_generic_label_details,
                                    value = details
                                )
                            }
                            // The gain is formatted as SEK and then placed into the generic SEK
                            // amount string resource.
                            capitalGain?.let {
                                addDenseItem(
                                    title = R.string.sni_generic_label_capital_gain,
                                    value = getString(R.string.generic_amount_sek_format, it.formatSek())
                                )
                            }
                            // The transaction id is shown only when there is no usable order id,
                            // so fund rows show one identifier, not both. A blank order id adds
                            // no row below.
                            if (orderId.isNullOrBlank()) {
                                // If transactionId is also null or empty, addDenseItem drops this
                                // row, and the fund section shows no identifier at all.
                                addDenseItem(
                                    title = R.string.investment_account_transaction_details_transaction_id,
                                    value = transactionId
                                )
                            }
                            orderId?.takeIf { it.isNotBlank() }?.let {
                                addDenseItem(
                                    title = R.string.sni_generic_order_id,
                                    value = it
                                )
                            }
                        }

                        // Cash rows: details (skipped when empty), the from and to accounts, an
                        // optional note, and the transaction id last.
                        UnderlyingInstrument.CASH -> buildList<Item<*>> {
                            addDenseItem(
                                title = R.string.sni_generic_label_details,
                                value = details,
                            )
                            // Account rows go through addListItem, which adds the row even when
                            // accountName is null, unlike dense rows. The account number is passed
                            // as supporting text.
                            fromAccount?.let {
                                addListItem(
                                    title = R.string.sni_generic_label_from_account,
                                    value = it.accountName,
                                    copyToClipboard = it.accountNumber,
                                )
                            }
                            toAccount?.let {
                                addListItem(
                                    title = R.string.sni_generic_label_to_account,
                                    value = it.accountName,
                                    copyToClipboard = it.accountNumber,
                                )
                            }
                            // noteToSelf is non-null here (isNotEmpty is called on it directly),
                            // so only an empty note is skipped.
                            noteToSelf.let {
                                if (it.isNotEmpty()) {
                                    addListItem(
                                        title = R.string.sni_generic_note_to_self,
                                        value = it,
                                    )
                                }
                            }
                            addDenseItem(
                                title = R.string.investment_account_transaction_details_transaction_id,
                                value = transactionId
                            )
                        }

                        else -> emptyList()
                    }.also { addAll(it) }

                    // The summary repeats the same amount as the top row, formatted but without
                    // the ticker spannable.
                    add(
                        OakSectionSummaryItem(
                            OakText(R.string.investment_transaction_total_amount),
                            OakText(amount.formatAmount())
                        )
                    )
                }
                // Trailing spacing is added after every section, whatever the instrument type.
                ListItemUtils.addSpaceItem(OakSpacingSize.DOUBLE, 0L, 2, this)
            }
            // The items are set before the adapter is attached to the content container.
            adapter.setItems(sections)
            adapter.attach(linearLayoutContent, false)

            toolbar.apply {
                // The toolbar's up action pops this destination through the NavController.
                setToolbarTitle(
                    OakText(R.string.investment_account_transaction_details_header)
                ) { findNavController().navigateUp() }
                clearToolbarTitle(null)
            }
        }
    }

    private companion object {
        /**
         * Appends a list row unconditionally, so a null value still produces a row. Trailing
         * values are empty texts, and copyToClipboard is shown as the supporting text.
         */
        private fun MutableList<Item<*>>.addListItem(
            title: Int,
            value: String?,
            copyToClipboard: String? = null,
        ) {
            add(
                withFormattedDescription(
                    OakListItem(
                        nameText = TextConfigFactory.fromResource(title),
                        valueText = h.s(0, 2, value),
                        trailingValue = MaxValueConfig.create(OakText(null)),
                        trailingSupportingValue = MaxValueConfig.create(OakText(null)),
                        supportingText = h.s(0, 2, copyToClipboard),
                    )
                )
            )
        }

        /**
         * Appends a dense title/value row only when value is non-null and non-empty. Because of
         * this, every optional field in the fund and cash sections disappears instead of showing a
         * blank row. title is a string resource id.
         */
        private fun MutableList<Item<*>>.addDenseItem(title: Int, value: String?) {
            if (!value.isNullOrEmpty()) {
                add(
                    withFormattedDescription(
                        OakDenseListItem(
                            OakTextConfig(OakText(title), null),
                            ValueTextConfig(OakTextConfig(OakText(value), null))
                        )
                    )
                )
            }
        }
    }
}
