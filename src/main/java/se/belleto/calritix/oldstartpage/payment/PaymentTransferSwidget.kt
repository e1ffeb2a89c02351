/*
 * Builds the payment section from PaymentSwidgetViewModel.entities: a header, then one row per
 * entry in the view model's order, then triple spacing. Each PaymentStartPageItem value maps to an
 * icon, a title string and a navigation function reference such as toFuturePayment. Every row
 * carries first and last flags, which PaymentTransferSwidgetItem uses to pick rounded backgrounds
 * and to hide the divider after the last row. When there are no entries, the header is removed
 * again and notAvailable() is called.
 */
package se.belleto.calritix.oldstartpage.payment

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class PaymentTransferSwidget  : Swidget(){

    override val swidgetId = "PAYMENT_ITEMS"

    override fun buildItems() {
        // The view model is looked up on each build, so the rows always reflect its current
        // entities.
        val viewModel = action.getViewModel(PaymentSwidgetViewModel::class.java)
        +OakHeaderItem(
            OakText(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_title)),
            contentDescription = OakText(R.string.payment_transfer_title)
        )

        // The header has already been added with the unary plus before this check, which is why
        // the empty branch has to call removeHeader().
        val entities = viewModel.entities
        if (entities.isEmpty()) {
            removeHeader()
            notAvailable()
        } else {
            val items = entities.mapIndexed { index: Int, it: PaymentStartPageItem ->
                val isLastItem = index == entities.size - 1
                val isFirstItem = index == 0
                // Used as an expression over the enum, this when must cover every value, so a new
                // PaymentStartPageItem will not compile until it is given a row here.
                when (it) {
                    // Only the upcoming-payments title goes through
                    // CustomerTypeSpecificStringProvider; the other rows use fixed string
                    // resources.
                    PaymentStartPageItem.FUTURE_PAYMENT -> PaymentTransferSwidgetItem(R.drawable.oak_ic_calendar_arrows_left_right, CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_upcoming_label), isFirstItem, isLastItem, ::toFuturePayment)
                    PaymentStartPageItem.MANAGE_RECIPIENT -> PaymentTransferSwidgetItem(R.drawable.oak_ic_users, R.string.start_page_payment_menu_manage_recipient_item_title, isFirstItem, isLastItem, ::toManageRecipients)
                    PaymentStartPageItem.E_INVOICE -> PaymentTransferSwidgetItem(R.drawable.oak_ic_e_invoice, R.string.start_page_payment_menu_e_invoice_item_title, isFirstItem, isLastItem, ::toEInvoice)
                    PaymentStartPageItem.AUTOGIRO -> PaymentTransferSwidgetItem(R.drawable.oak_ic_calendar_arrows_circle, R.string.start_page_payment_menu_auto_giro_item_title, isFirstItem, isLastItem, ::toAutogiro)
                    PaymentStartPageItem.PAYROLL -> PaymentTransferSwidgetItem(R.drawable.oak_ic_document_dollar, R.string.start_page_payment_menu_payroll_item_title, isFirstItem, isLastItem, ::toPayroll)
                    PaymentStartPageItem.FILE_TRANSFER -> PaymentTransferSwidgetItem(R.drawable.oak_ic_document_arrow_right_inside, R.string.start_page_payment_menu_file_transfer_item_title, isFirstItem, isLastItem, ::toFileTransfer)
                }
            }
            // The spacing item is appended after all the rows, so it always closes the list.
            update(items + OakSpaceItem(OakSpacingSize.TRIPLE), true)
        }
    }
}
