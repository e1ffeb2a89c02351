package se.belleto.calritix.savingsinvestments.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import se.belleto.calritix.savingsinvestments.model.colorResId
import se.belleto.calritix.savingsinvestments.model.securityStatus

/**
 * [text] with [part] (where it occurs) in the colour of [value]'s direction: positive, negative, or
 * unchanged (not coloured).
 */
fun Context.highlightValue(text: String, part: String, value: Double): CharSequence {
    val color = colorResId(value.toBigDecimal().securityStatus()) ?: return text
    val start = text.indexOf(part)
    if (start < 0) return text
    return SpannableString(text).apply {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(this@highlightValue, color)), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
