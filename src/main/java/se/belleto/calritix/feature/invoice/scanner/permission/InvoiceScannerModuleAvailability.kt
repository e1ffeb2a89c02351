package se.belleto.calritix.feature.invoice.scanner.permission

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.text.TextRecognizer

/** A screen that reads with [textRecognizer] and [barcodeScanner], whose modules may have to be installed first. */
interface InvoiceScannerModuleAvailability {
    val textRecognizer: TextRecognizer
    val barcodeScanner: BarcodeScanner

    fun requestModuleInstall()

    fun onModuleDownloadProgress(moduleProgress: ModuleDownloadProgress)
}
