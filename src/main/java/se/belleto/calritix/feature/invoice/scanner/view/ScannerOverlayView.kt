package se.belleto.calritix.feature.invoice.scanner.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/** The frame over the camera picture that shows where to hold the invoice's OCR line; the part read is the same. */
class ScannerOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The centred part of [frame], [heightSizePercent] of its height and [widthSizePercent] of its width. */
    fun getCropRectPercentage(heightSizePercent: Float, widthSizePercent: Float, frame: Rect): Rect {
        val height = (frame.height() * heightSizePercent).toInt()
        val width = (frame.width() * widthSizePercent).toInt()
        val left = frame.left + (frame.width() - width) / 2
        val top = frame.top + (frame.height() - height) / 2
        return Rect(left, top, left + width, top + height)
    }
}
