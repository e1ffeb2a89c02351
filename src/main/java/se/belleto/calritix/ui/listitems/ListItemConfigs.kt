package se.belleto.calritix.ui.listitems

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A text line of a list item, with an optional description read instead of it by a screen reader;
 * [maxLines] limits its lines.
 */
data class TextConfig(
    val text: OakText,
    val contentDescription: OakText? = null,
    val maxLines: MaxLinesConfig? = null,
)

/** A value at the end of a list item (an amount, a date). */
data class ValueConfig(
    val text: OakText,
    val contentDescription: OakText? = null,
)

/** A drawable at the end of a list item; with a click listener it is a button of its own. */
data class DrawableConfig(
    @DrawableRes val drawableRes: Int,
    val clickListener: View.OnClickListener? = null,
    val contentDescription: OakText? = null,
)

/** A coloured tag at the start or end of a list item. */
data class TagConfig(
    val text: OakText,
    @ColorRes val textColor: Int,
    @ColorRes val backgroundColor: Int,
    val widthType: WidthType? = null,
    val maxLines: Int = 1,
    val ellipsize: TextUtils.TruncateAt? = TextUtils.TruncateAt.END,
) {
    /** How wide the tag is: its text's width, the slot's width, or a fixed width in pixels. */
    sealed class WidthType(val width: Int) {
        object Wrap : WidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
        object Fill : WidthType(ViewGroup.LayoutParams.MATCH_PARENT)
        class Fixed(width: Int) : WidthType(width)
    }

    /** Shows this tag in [view]: its text, colours and lines, and its width when it names one. */
    fun bindTag(view: TextView) {
        view.text = text.resolveForTag(view.context)
        view.maxLines = maxLines
        view.ellipsize = ellipsize
        view.setTextColor(ContextCompat.getColorStateList(view.context, textColor))
        view.backgroundTintList = ContextCompat.getColorStateList(view.context, backgroundColor)
        widthType?.let { view.layoutParams.width = it.width }
    }
}
