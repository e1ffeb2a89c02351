package se.belleto.calritix.feature.paymenttransfer.util

/** Where an e-invoice's invoice is shown: in the app, or in the browser (another app). */
enum class EInvoiceOpenType { OPEN_IN_APP, BROWSER }
