package se.belleto.calritix.customerservice.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import se.belleto.calritix.customerservice.model.ConversationItem

/** Indents a numbered list item by [width] and draws its [label] ("1.") in the margin of its first line. */
class OrderedListSpan(private val width: Int, private val label: String) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = width

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?,
    ) {
        if (first && text is android.text.Spanned && text.getSpanStart(this) == start) {
            canvas.drawText(label, x.toFloat(), baseline.toFloat(), paint)
        }
    }
}

/** An option of a choice the customer makes once (drawn as enabled, then disabled or selected). */
fun isOptionalNode(item: ConversationItem): Boolean =
    item.originType == ConversationItem.OriginType.ANSWER_LINK && item.isOptional
