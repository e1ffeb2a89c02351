// Stand-in for ML Kit's barcode (com.google.mlkit:barcode-scanning), not in this build: a code found and its text.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?) {
    companion object {
        const val FORMAT_QR_CODE = 256
    }
}
