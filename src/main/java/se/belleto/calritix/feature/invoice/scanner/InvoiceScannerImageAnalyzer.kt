package se.belleto.calritix.feature.invoice.scanner

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer
import se.belleto.calritix.lib.payment.invoice.scanner.Invoice

/**
 * Reads each camera frame: the part [findCroppingRect] gives of the frame goes to the text recognizer and the
 * QR scanner, and what was read is handed to [resultCollector] on the main thread. The OCR line of a Swedish
 * invoice (`# reference #  kronor öre  check > giro number#giro code#`) gives the reference, the amount and the
 * giro number with its code; a line whose amount fails its check digit is a misread and is not taken.
 */
class InvoiceScannerImageAnalyzer(
    private val textRecognizer: TextRecognizer,
    private val barcodeScanner: BarcodeScanner,
    private val findCroppingRect: (Rect) -> Rect,
    private val resultCollector: (Invoice) -> Unit,
) : ImageAnalysis.Analyzer {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun analyze(image: ImageProxy) {
        try {
            val crop = findCroppingRect(Rect(0, 0, image.width, image.height))
            val frame = image.toBitmap()
            val input = InputImage.fromBitmap(
                Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height()),
                image.imageInfo.rotationDegrees
            )
            val lines = Tasks.await(textRecognizer.process(input)).textBlocks.flatMap { it.lines }.map { it.text }
            val qr = Tasks.await(barcodeScanner.process(input)).firstNotNullOfOrNull { it.rawValue }
            val result = lines.firstNotNullOfOrNull { parseOcrLine(it) } ?: Invoice()
            val read = if (qr != null) result.copy(barcodeText = qr) else result
            if (read != Invoice()) mainHandler.post { resultCollector(read) }
        } finally {
            image.close()
        }
    }

    companion object {
        private val OCR_LINE = Regex("""#\s*(\d+)\s*#\s*(\d+)\s+(\d{2})\s+(\d)\s*>\s*([\d-]+)#(\d{2})#""")

        /** The invoice an OCR line names, or null when [line] is none or its amount's check digit is wrong. */
        fun parseOcrLine(line: String): Invoice? {
            val (reference, kronor, ore, check, giro, code) = OCR_LINE.find(line)?.destructured ?: return null
            if (luhnCheckDigit(kronor + ore) != check.toInt()) return null
            return Invoice(
                ocrText = reference,
                amount = "${kronor.trimStart('0').ifEmpty { "0" }},$ore",
                recipientId = giro,
                bankName = code,
            )
        }

        /** The modulus 10 check digit of [digits]. */
        fun luhnCheckDigit(digits: String): Int {
            val sum = digits.reversed().mapIndexed { i, c ->
                val d = (c - '0') * if (i % 2 == 0) 2 else 1
                if (d > 9) d - 9 else d
            }.sum()
            return (10 - sum % 10) % 10
        }
    }
}
