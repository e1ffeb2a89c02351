/*
 * Wraps a possibly null string in a spannable that applies the OakL2 text appearance, bold style
 * and ticker value color over its whole length; null becomes an empty spannable.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext

fun String?.toTickerSpannable() =
    SpannableStringBuilder(this ?: "").apply {
        // Inclusive-inclusive spans also cover text inserted later at either end of the builder.
        setSpan(
            TextAppearanceSpan(ApplicationContext.context, R.style.OakL2),
            0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        setSpan(
            StyleSpan(Typeface.BOLD),
            0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        setSpan(
            ForegroundColorSpan(ResourcesUtil.getColor(R.color.walst_ticker_value_color)),
            0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
