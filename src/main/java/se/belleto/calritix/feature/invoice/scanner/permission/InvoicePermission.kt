package se.belleto.calritix.feature.invoice.scanner.permission

/** The camera permission's outcome: allowed, with [status] telling whether the reading modules are ready; or failed. */
sealed class InvoicePermission {
    data class Success(val status: Boolean) : InvoicePermission()
    data object Failed : InvoicePermission()
}
