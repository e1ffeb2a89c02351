package se.belleto.calritix.general.util

/** Opening of the advice's documents (PDF); a screen that shows one is a [PdfUtilListener]. */
object PdfUtil {
    /** A screen that shows documents of the advice. */
    interface PdfUtilListener
}
