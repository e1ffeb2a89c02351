/*
 * Shows, for one instrument, how it is held across accounts, as a bottom sheet. onCreateView only
 * inflates the layout. onViewCreated reads an InstrumentHoldings parcel from the "holdings"
 * argument and turns each account holding into a group of list rows. It adds a header before the
 * groups and, when there are several accounts, a total row after them. The rows are given to a
 * ScrollViewAdapter, which is attached to the layout's content container before setupBottomSheet
 * is called with the binding.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.textToOakText
import se.belleto.calritix.lib.accessibility.contentDescription.applyContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.trendColor
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.InstrumentHoldings
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Dialog showing instrument holding details.
 */
class InstrumentHoldingsBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * Inflates with attachToRoot false because the fragment framework adds the returned view to
     * the container itself.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SavingsBottomSheetLinearLayoutBinding.bind(
        layoutInflater.inflate(
            R.layout.savings_bottom_sheet_linear_layout,
            container,
            false
        )
    ).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds again to the view that onCreateView returned; bind only looks up existing child
        // views, so nothing is inflated a second time.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        // The since-purchase label is stored once because two rows use it, one for the amount and
        // one for the percentage.
        val profitSinceLabel = R.string.sni_generic_label_tile_since_purchase
        val quantityLabel = R.string.sni_generic_label_quantity

        val scrollViewAdapter = ScrollViewAdapter()

        // The typed getParcelable overload exists only from API 33, so older versions use the
        // untyped one. A missing bundle or "holdings" key gives null.
        val holdings = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("holdings", InstrumentHoldings::class.java)
            } else {
                // The deprecation warning is suppressed because this branch only runs below API
                // 33.
                @Suppress("DEPRECATION")
                args.getParcelable<InstrumentHoldings>("holdings")
            }
        }
        // With no holdings, no items are set, but the adapter is still attached and the sheet
        // still set up, so an empty sheet appears.
        if (holdings != null) {

            val items = mutableListOf<Item<*>>()

            items.add(OakHeaderItem(title = R.string.sni_instrument_holdings_your_holdings))

            // Each holding becomes an account row, a quantity row, acquisition value and price
            // rows and two change rows, followed by a spacer. listOfNotNull drops the null that
            // the last holding gives instead of a spacer. For example, two holdings give 7 + 6 =
            // 13 rows, plus the header and the total row.
            items.addAll(holdings.accountHoldings.flatMapIndexed { index, h ->
                listOfNotNull(
                    OakListItem(
                        tag = when (h.accountType) {
                            // Only ISK, GIA and IPS get a tag, and IPS uses the pension background
                            // colour. Any other account type falls to else and gets a null tag.
                            AccountType.ISK -> TagConfig(
                                OakText(R.string.investment_account_type_isk_picker_tag_abbreviation),
                                R.color.walst_account_type_bright_text,
                                R.color.walst_account_type_isk_background,
                                null
                            )

                            AccountType.GIA -> TagConfig(
                                OakText(R.string.investment_account_type_gia_picker_tag_abbreviation),
                                R.color.walst_account_type_bright_text,
                                R.color.walst_account_type_gia_background,
                                null
                            )

                            AccountType.IPS -> TagConfig(
                                OakText(R.string.investment_account_type_ips_picker_tag_abbreviation),
                                R.color.walst_account_type_bright_text,
                                R.color.walst_account_type_pension_background,
                                null
                            )

                            else -> null
                        },

                        title =
                            TextConfig(h.accountName.textToOakText(), null),

                        marketValue = ValueConfig(h.marketValue.textToOakText())
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = h.currency)
                    ),
                    if (h.quantityDescription != null) {
                        // When a quantity description exists, the quantity is shown as a full list
                        // row with the description as its subtitle.
                        OakListItem(
                            title = TextConfig(quantityLabel.toOakTextOrEmpty(), null),

                            subtitle =
                                TextConfig(h.quantityDescription.textToOakText(), null),


                            marketValue = ValueConfig(h.quantity.textToOakText())
                        )
                    } else {
                        // Without a description, the label and quantity go in a compact dense row.
                        OakDenseListItem(
                            quantityLabel.toOakTextOrEmpty(),
                            h.quantity.textToOakText()
                        )
                    },
                    OakDenseListItem(
                        R.string.sni_generic_label_acquisition_value.toOakTextOrEmpty(),
                        h.acquisitionValue.textToOakText()
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = h.currency)
                    ),
                    OakDenseListItem(
                        R.string.sni_generic_label_acquisition_price.toOakTextOrEmpty(),
                        h.acquisitionPrice.textToOakText()
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = h.currency, isPrice = true)
                    ),
                    OakDenseListItem(
                        profitSinceLabel.toOakTextOrEmpty(),
                        h.changeSincePurchase.textToOakText(),
                        h.changeValue.trendColor()
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = h.currency)
                    ),
                    OakDenseListItem(
                        profitSinceLabel.toOakTextOrEmpty(),
                        h.changeSincePurchasePercent.textToOakText(),
                        h.changeValue.trendColor()
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = h.currency, isPrice = true)
                    ),
                    if (index != holdings.accountHoldings.lastIndex) {
                        // The spacer separates one account's rows from the next, so the last
                        // account gets none.
                        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
                    } else {
                        null
                    }
                )
            })

            // The total row appears only when there are two or more accounts, because a single
            // account's row already shows its own market value. The total uses the holdings-level
            // currency, not a per-account one.
            if (holdings.accountHoldings.size > 1) {
                items.add(
                    OakSectionSummaryItem(
                        R.string.sni_instrument_holdings_total_holdings.toOakTextOrEmpty(),
                        holdings.totalMarketValue.textToOakText()
                    ).applyContentDescription(
                        FormatterConfigs(null, currency = holdings.currency)
                    )
                )
            }

            // toList passes a read-only copy, so later changes to the mutable list do not reach
            // the adapter.
            scrollViewAdapter.setItems(items.toList())
        }

        // The adapter is attached only after setItems has run, so any rows are in place when it is
        // attached.
        scrollViewAdapter.attach(binding.linearLayoutContent, false)

        setupBottomSheet(binding)
    }

    companion object {
    }
}
