// Stand-in for ML Kit's barcode scanning (com.google.mlkit:barcode-scanning), not in this build: the scanner finds
// no code (the device's pictures carry none; reading a QR code's modules is not rebuilt here).
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

interface BarcodeScanner : AutoCloseable {
    fun process(image: InputImage): Task<List<Barcode>>
    override fun close()
}

class BarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = 0
        fun setBarcodeFormats(format: Int, vararg more: Int): Builder = apply { formats = more.fold(format) { a, b -> a or b } }
        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = object : BarcodeScanner {
        override fun process(image: InputImage): Task<List<Barcode>> = Tasks.forResult(emptyList())
        override fun close() = Unit
    }
}
