/*
 * Wraps a transaction details section and a list of numbers into a callback. The callback resolves
 * a title string and hands the title and the numbers to the section's accountOverview function.
 */
package app.transactions.details

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.periodtransactions.ui.sections.TransactionDetailsSection

private class NumbersSelectionAction(
    private val selector: Int,
    private val section: TransactionDetailsSection,
    private val numbers: List<String>
) : () -> Unit {

    // Selector 0 shows the invoice numbers, any other value the OCR numbers.
    override fun invoke() {
        when (selector) {
            0 -> {
                val title = ResourcesUtil.getString(R.string.rix_inst_invoice_numbers)
                // The numbers list is passed exactly as given, including when it is empty.
                section.accountOverview.invoke(title, numbers)
            }

            else -> {
                val title = ResourcesUtil.getString(R.string.rix_inst_ocr_numbers)
                section.accountOverview.invoke(title, numbers)
            }
        }
    }
}
