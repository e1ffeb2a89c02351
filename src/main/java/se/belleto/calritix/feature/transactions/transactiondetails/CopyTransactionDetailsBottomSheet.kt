/*
 * Shows a bottom sheet with a transaction's amount and, when present, its accounting and
 * transaction dates, and each row copies its own value to the clipboard when tapped. All three
 * values come from the fragment arguments under the companion keys and read as empty strings when
 * absent. A closing button copies every non-empty detail at once.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import com.xwray.groupie.Group
import se.belleto.calritix.common.util.copyToClipboard
import se.belleto.calritix.lib.accessibility.contentDescription.applyContentDescription
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

class CopyTransactionDetailsBottomSheet : OakBottomSheet() {
    /**
     * Used only for the amount row's content description.
     */
    val formatterConfigs = FormatterConfigs(null)

    override fun getItems(): List<Group> {

        val startIcon = R.drawable.oak_ic_copy
        // Arguments are read once into locals, so the rows, their click handlers and the combined
        // text all use the same values.
        val amount = this.amount
        val accountingDate = this.accountingDate
        val transactionDate = this.transactionDate

        // Label/value lines of all non-empty details, copied by the button
        val accessibilitySentence = mapOf(
            getString(R.string.generic_amount) to amount,
            getString(R.string.generic_accounting_date) to accountingDate,
            getString(R.string.generic_transaction_date) to transactionDate
        ).entries.filter { it.value.isNotEmpty() }
            .joinToString("\n") { "${it.key}: ${it.value}" }

        // The combined text skips empty values: with an amount and a transaction date but no
        // accounting date, the button copies two lines, the amount label with its amount and the
        // transaction-date label with its date.
        return buildList<Group> {
            add(
                OakHeaderItem(
                    text = OakText(
                        R.string.copy_details_title
                    )
                )
            )
            add(
                OakCopyTextItem(
                    text = OakText(
                        R.string.copy_details_description
                    )
                )
            )
            add(OakFullBleedDividerItem())
            // The amount row is always added, even for an empty amount, and copies exactly the
            // string it displays.
            add(
                OakListItem(
                    leftDrawable = startIcon,
                    firstLineConfig = TextConfigFactory.fromResId(R.string.generic_amount),
                    secondLineConfig = MaxTextConfig(OakText(amount)),
                    onItemClick = {
                        copyToClipboard(amount)
                    }
                ).applyContentDescription(formatterConfigs)
            )
            // Each date row, with the divider before it, appears only for a non-empty value; with
            // neither date the sheet lists only the amount row between its dividers.
            if (accountingDate.isNotEmpty()) {
                add(OakFullBleedDividerItem())
                add(
                    OakListItem(
                        leftDrawable = startIcon,
                        firstLineConfig = TextConfig(OakText(R.string.generic_accounting_date), null),
                        secondLineConfig = TextConfig(OakText(accountingDate), null),
                        onItemClick = {
                            copyToClipboard(accountingDate)
                        }
                    )
                )
            }
            if (transactionDate.isNotEmpty()) {
                add(OakFullBleedDividerItem())
                add(
                    OakListItem(
                        leftDrawable = startIcon,
                        firstLineConfig = TextConfig(OakText(R.string.generic_transaction_date), null),
                        secondLineConfig = TextConfig(OakText(transactionDate), null),
                        onItemClick = {
                            copyToClipboard(transactionDate)
                        }
                    )
                )
            }
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(size = OakSpacingSize.QUAD))
            add(
                OakButtonItem(
                    Button.PRIMARY,
                    text = OakText(R.string.copy_details_button),
                    onClick = {
                        copyToClipboard(accessibilitySentence)
                    }
                )
            )
        }
    }

    /**
     * These getters re-read the arguments on every access, and a missing bundle or key gives an
     * empty string, never null.
     */
    val amount: String
        get() = arguments?.getString(ARG_AMOUNT).orEmpty()

    val accountingDate: String
        get() = arguments?.getString(ARG_ACCOUNTING_DATE).orEmpty()

    val transactionDate: String
        get() = arguments?.getString(ARG_TRANSACTION_DATE).orEmpty()

    /**
     * Callers must store the three values as strings under these keys, because getString reads a
     * value of another type as absent.
     */
    companion object {
        const val ARG_AMOUNT = "argAmount"
        const val ARG_ACCOUNTING_DATE = "argAccountingDate"
        const val ARG_TRANSACTION_DATE = "argTransactionDate"
    }
}
