/*
 * Builds end-aligned table column configs from nullable text, a string resource or a char
 * sequence, putting an em dash (U+2014) in the cell when there is no value to show.
 */
package se.belleto.calritix.feature.investmentAccount.holdings.groupie

import android.view.Gravity
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.getTrendColor
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The dash is used when StringUtil.nullIfEmpty returns null for the text. The colour comes from
 * getTrendColor on the raw text and falls back to R.color.oak_alias_text_high when that returns
 * null.
 */
fun textColumnConfig(text: String?): ColumnConfig {
    return ColumnConfig(
        OakText(StringUtil.nullIfEmpty(text) ?: "\u2014"),
        text.getTrendColor() ?: R.color.oak_alias_text_high,
        horizontalAlignment = Gravity.END
    )
}

fun resourceColumnConfig(resource: Int): ColumnConfig {
    return ColumnConfig(OakText(resource), horizontalAlignment = Gravity.END)
}

/**
 * Only null is replaced by the dash, so an empty CharSequence gives an empty cell. No colour is
 * passed, so ColumnConfig's default applies.
 */
fun charSequenceColumnConfig(charSequence: CharSequence?): ColumnConfig {
    return ColumnConfig(OakText(charSequence ?: "\u2014"), horizontalAlignment = Gravity.END)
}
