/*
 * Shows one pension transaction in a bottom sheet, with a header row and a close action above a
 * section of label/value rows. onCreate reads the transaction once from the fragment's arguments
 * and fills the details section. The items getter only assembles the header and that same section
 * object, so rows added in onCreate still appear under the header.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.account.recipient.getTransaction
import se.belleto.calritix.feature.pensionprivate.holdings.model.Transaction
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.utils.OakText

class TdeTransactionDetailsBottomSheet : OakBottomSheet() {

    companion object {
        private const val ARG_TRANSACTION = "TRANSACTION"
    }

    /**
     * Computed on every read, so each read returns a new list that still holds the same details
     * section instance. Because this is a getter, it can refer to details, which is declared
     * below; a stored property here would read details before it is initialized.
     */
    override val items: List<Group>
        get() = buildList {
            add(
                OakHeaderActionItem(
                    title = OakText(R.string.pension_portfolio_details_transactions_details_title),
                    actionTitle = OakText(R.string.generic_close),
                    actionLine1 = null,
                    actionLine2 = null,
                    actionButtonImage = 0,
                    actionButtonListener = AssetSortClickListener(this@TdeTransactionDetailsBottomSheet, 0)
                )
            )
            add(details)
        }

    private val details = TransactionDetailsSection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and later the Bundle extension getTransaction is used. Older versions fall
        // back to the deprecated getParcelable with ARG_TRANSACTION and a safe cast, so a missing
        // key or a value of another type gives null.
        val t: Transaction? =
            arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getTransaction()
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>(ARG_TRANSACTION) as? Transaction
                }
            }
        // With no arguments, or no readable transaction, the section is never updated and the
        // sheet shows only the header.
        t?.let {
            // createItem may return null, which skips withFormattedDescription. filterNotNull then
            // drops those rows, so the section holds zero to eight rows in this fixed order. The
            // shares row is the only one added without withFormattedDescription.
            val newItems: List<Item<*>?> = listOf(
                details.createItem(it.transactionTypeText, R.string.sni_generic_label_type)?.withFormattedDescription(),
                details.createItem(it.fundName, R.string.sni_generic_fund)?.withFormattedDescription(),
                details.createItem(it.amount, R.string.sni_generic_label_amount)?.withFormattedDescription(),
                details.createItem(it.fundRate, R.string.sni_generic_label_rate)?.withFormattedDescription(),
                details.createItem(it.fundUnits, R.string.sni_generic_label_shares),
                details.createItem(it.transferDate, R.string.generic_transaction_date)?.withFormattedDescription(),
                details.createItem(it.capitalGain, R.string.sni_generic_label_capital_gain)?.withFormattedDescription(),
                details.createItem(it.transFee, R.string.sni_generic_label_fee)?.withFormattedDescription(),
            )
            details.update(newItems.filterNotNull(), true)
        }
    }
}
