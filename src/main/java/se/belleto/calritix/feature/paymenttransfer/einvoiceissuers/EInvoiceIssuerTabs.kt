/*
 * Tab kinds in display order, each with its title string resource; the home fragment treats each
 * ordinal as a tab position.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

internal enum class EInvoiceIssuerTabs(@StringRes val tabName: Int) {
    EINVOICE_COMPANY_LIST(R.string.ptr_einvoice_issuer_tab1_title),
    E_INVOICE_SERVICES(R.string.ptr_einvoice_issuer_tab2_title)
}
