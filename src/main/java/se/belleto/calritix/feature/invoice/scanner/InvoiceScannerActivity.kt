package se.belleto.calritix.feature.invoice.scanner

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/**
 * Hosts the invoice scanner ([InvoiceScannerFragment]); the payment form opens it by class name and gets the read
 * invoice back as its result ("extraScannedResult").
 */
class InvoiceScannerActivity : BaseActivity(R.layout.activity_invoice_scanner)
