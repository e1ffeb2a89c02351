package se.belleto.calritix.feature.paymenttransfer.util

/** Where an e-invoice's invoice is shown: in the app, or in another app (a browser). */
enum class EInvoiceOpenType { OPEN_IN_APP, OPEN_EXTERNALLY }
