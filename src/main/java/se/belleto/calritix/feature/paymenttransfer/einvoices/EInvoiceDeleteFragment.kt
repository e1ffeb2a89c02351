package se.belleto.calritix.feature.paymenttransfer.einvoices

/**
 * The keys of the answer that the deletion of an e-invoice gives the list (under "EInvoiceDeleteKey"): the
 * row's position, whether it was deleted and the e-invoice's id. The deletion screen itself is not in the build.
 */
class EInvoiceDeleteFragment {
    companion object {
        const val ITEM_POSITION = "itemPosition"
        const val ITEM_DELETED = "itemDeleted"
        const val EINVOICE_ID = "eInvoiceId"
    }
}
