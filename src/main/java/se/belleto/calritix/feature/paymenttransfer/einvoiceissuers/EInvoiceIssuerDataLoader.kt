package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

/** What the home's tabs ask of the e-invoice issuers' home: its loading indicator, its tabs, a message after a change. */
interface EInvoiceIssuerDataLoader {
    fun setLoadingVisible(isVisible: Boolean)

    fun setTabsVisible(isVisible: Boolean)

    fun showMessageAndRefresh(message: String)
}
