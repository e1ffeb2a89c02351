/*
 * Shows the details of one savings or investment transaction as a scrolling list inside a bottom
 * sheet. The transaction comes from the navigation arguments, and onViewCreated builds a flat list
 * of rows from it: a top spacer, a header and a type row, then rows that depend on the underlying
 * instrument. The two helpers append label/value rows to whatever list they are given. The
 * finished list is copied into a ScrollViewAdapter and attached to the inflated layout's item
 * list.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import textformat.FormatUtils
import uiconfig.ConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.blockandreplace.AdobeKeyBuilder
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.accessibleItem
import se.belleto.calritix.savingsinvestments.extensions.accessibleText
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.formatCurrency
import se.belleto.calritix.savingsinvestments.extensions.formatDate
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.extensions.setupScrollView
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.UnderlyingInstrument
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet that renders one transaction, passed in as a navigation argument, as a read-only
 * list of rows.
 */
class TransactionDetailsBottomSheetDialogFragment : OakBottomSheetDialogFragment() {

    /**
     * navArgs reads the fragment's arguments Bundle lazily on first access, so args can only be
     * used once the arguments are set, as they are by the time onViewCreated runs.
     */
    private val args: TransactionDetailsBottomSheetDialogFragmentArgs by navArgs()

    /**
     * Appends one row whose title is the label resource and whose values are the up to three given
     * strings. Nulls are passed on unchanged. The row is wrapped with accessibleItem before it is
     * added. Most callers leave valueText null and put the visible value in secondaryText; the
     * note-to-self row passes its value as valueText instead.
     */
    fun addDetailItem(
        builder: MutableList<Any>,
        @StringRes labelRes: Int,
        valueText: String? = null,
        secondaryText: String? = null,
        tertiaryText: String? = null
    ) {
        builder.add(
            OakListItem(
                titleConfig = AdobeKeyBuilder.titleConfig(labelRes),
                textConfig = ConfigFactory.textConfig(valueText),
                secondaryValueConfig = AdobeKeyBuilder.valueConfig(secondaryText),
                tertiaryValueConfig = AdobeKeyBuilder.valueConfig(tertiaryText)
            ).accessibleItem()
        )
    }

    /**
     * Appends a label/value row with an explicit spoken description built as "label. value". A
     * null value becomes an empty string there, e.g. label "Order id" and value null give "Order
     * id. ". It calls getString, so the fragment must be attached. Unlike addDetailItem, the
     * target list is the last parameter.
     */
    fun addTextItem(
        @StringRes labelRes: Int,
        value: String?,
        builder: MutableList<Any>
    ) {
        builder.add(
            OakListItem(
                titleConfig = AdobeKeyBuilder.titleConfig(labelRes),
                secondaryValueConfig = AdobeKeyBuilder.valueConfig(value),
                textContentDescription = OakText(
                    FormatUtils.concatenate(getString(labelRes), ". ", value.orEmpty().accessibleText())
                )
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container (the third argument is false) and returns
        // only the root. No binding is kept; onViewCreated binds the view again.
        return SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-derives the binding from the view that onCreateView returned.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        val adapter = ScrollViewAdapter()
        val transaction = args.transaction
        // Rows in display order: spacer, header, type, the instrument-specific rows, then the
        // trailing spacing.
        val builder = mutableListOf<Any>()

        builder.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        builder.add(
            OakHeaderItem(
                OakText(R.string.investment_account_transaction_details_header)
            )
        )
        builder.add(
            OakListItem(
                titleConfig = TextConfig(OakText(R.string.sni_generic_label_type), null),
                secondaryValueConfig = ValueConfig(OakText(transaction.typeName))
            )
        )

        // Chooses the detail rows by instrument. Any value other than FUND or CASH yields no extra
        // rows, so only the header and type are shown.
        val transactionSpecific = when (transaction.underlyingInstrument) {
            UnderlyingInstrument.FUND -> {
                // This local list shadows the outer builder. Rows for this branch collect here and
                // are returned as a copy at the end of the branch.
                val builder = mutableListOf<Any>()

                addDetailItem(
                    builder,
                    R.string.investment_account_transaction_details_fund,
                    transaction.fundName
                )
                // The amount row shows the transaction amount as the second value and the SEK
                // amount as the third.
                addDetailItem(
                    builder,
                    R.string.investment_account_transaction_details_amount,
                    null,
                    transaction.amount.formatAmount(),
                    transaction.sekAmount.formatAmount()
                )
                // The currency-rate row appears only when a rate is present, and the rate is
                // formatted with "SEK".
                if (transaction.currencyRate != null) {
                    addDetailItem(
                        builder,
                        R.string.investment_account_transaction_details_currency_rate,
                        null,
                        transaction.currencyRate.formatCurrency("SEK")
                    )
                }
                addDetailItem(
                    builder,
                    R.string.sni_generic_label_share_price,
                    null,
                    transaction.sharePrice.formatAmount()
                )
                // Built directly rather than through addDetailItem, so this row is not passed
                // through accessibleItem. The share count is converted to Double and formatted by
                // Convert.formatDecimals with 4 as its first argument.
                transaction.shares?.let { nShares ->
                    builder.add(
                        OakListItem(
                            titleConfig = AdobeKeyBuilder.titleConfig(R.string.investment_account_transaction_details_shares),
                            secondaryValueConfig = AdobeKeyBuilder.valueConfig(Convert.formatDecimals(4, nShares.toDouble()))
                        )
                    )
                }
                // Capital gain is formatted through the generic SEK amount string resource using
                // formatDecimal, not formatAmount like the other amounts.
                transaction.capitalGain?.let { amount ->
                    addDetailItem(
                        builder,
                        R.string.sni_generic_label_capital_gain,
                        null,
                        getString(R.string.generic_amount_sek_format, amount.toDouble().formatDecimal())
                    )
                }
                transaction.details?.let { details ->
                    addDetailItem(
                        builder,
                        R.string.sni_generic_label_details,
                        null,
                        details
                    )
                }

                /* Date */
                addDetailItem(
                    builder,
                    R.string.investment_account_transaction_details_transaction_date,
                    null,
                    transaction.transactionDate.formatDate()
                )

                /* Order Id */
                if (transaction.orderId.isNullOrBlank()) {
                    /* Fallback to transaction id if no order id */
                    addTextItem(
                        R.string.investment_account_transaction_details_transaction_id,
                        transaction.transactionId,
                        builder
                    )
                }
                // Exactly one id row is shown. A null or blank orderId gives the transaction id
                // row above; otherwise this order id row. For example, orderId "  " shows the
                // transaction id, and orderId "A1" shows only "A1".
                transaction.orderId?.takeIf { it.isNotBlank() }?.let { id ->
                    addTextItem(R.string.sni_generic_order_id, id, builder)
                }

                /* Action link to fund information */
                transaction.fundId?.let { fundId ->
                    builder.add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.sni_generic_label_more_info_about_the_fund)
                        ) {
                            // Tapping the link navigates to fund details with the fund id captured
                            // by the let and the transaction's fund name.
                            findNavController().navigate(
                                TransactionDetailsBottomSheetDialogFragmentDirections.transactionToFundDetails(fundId, transaction.fundName)
                            )
                        }
                    )
                }

                // Returns a read-only copy of this branch's rows as the value of the when.
                builder.toList()
            }
            UnderlyingInstrument.CASH -> {
                val builder = mutableListOf<Any>()

                // The from and to account rows are added only when the account is present, each
                // with the account name and account number as its values.
                transaction.fromAccount?.let { account ->
                    addDetailItem(
                        builder,
                        R.string.sni_generic_label_from_account,
                        null,
                        account.name,
                        account.accountNumber
                    )
                }
                transaction.toAccount?.let { account ->
                    addDetailItem(
                        builder,
                        R.string.sni_generic_label_to_account,
                        null,
                        account.name,
                        account.accountNumber
                    )
                }
                // Unlike the optional account rows, these rows are always added, and their values
                // are passed through even when null.
                addDetailItem(
                    builder,
                    R.string.investment_account_transaction_details_amount,
                    null,
                    transaction.amount.formatAmount()
                )
                addDetailItem(
                    builder,
                    R.string.sni_generic_label_details,
                    null,
                    transaction.description
                )
                addDetailItem(
                    builder,
                    R.string.sni_generic_note_to_self,
                    transaction.noteToSelf
                )
                addDetailItem(
                    builder,
                    R.string.investment_account_transaction_details_transaction_date,
                    null,
                    transaction.transactionDate.formatDate()
                )
                // For cash, the transaction id row is always shown, with the spoken
                // label-and-value description.
                addTextItem(
                    R.string.investment_account_transaction_details_transaction_id,
                    transaction.transactionId,
                    builder
                )

                builder.toList()
            }
            else -> emptyList()
        }

        // Instrument rows are placed after the header and type rows.
        builder.addAll(transactionSpecific)
        // The outer list is passed as items to AdobeKeyBuilder.addSpacing before the snapshot
        // below is taken.
        AdobeKeyBuilder.addSpacing(OakSpacingSize.DOUBLE, items = builder)

        // toList copies the rows, so the adapter keeps its own list independent of the builder.
        adapter.items = builder.toList()
        // Rows are attached without animation, so the sheet opens with its full content in place.
        adapter.attachTo(binding.itemList, animated = false)

        setupScrollView(binding)
    }
}
