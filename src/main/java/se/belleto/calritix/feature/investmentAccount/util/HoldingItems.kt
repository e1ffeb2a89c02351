package se.belleto.calritix.feature.investmentAccount.util

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import java.text.NumberFormat
import java.util.Locale
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.utils.OakText

/** A row of the holding sheet: [label] and its [value]; no row when there is no value. */
fun MutableList<Group>.addDetail(@StringRes label: Int, value: String?) {
    value?.let { add(OakDenseListItem(OakText(label), OakText(it))) }
}

/** The same row as [addDetail], added to [list]. */
fun addSimpleDetail(@StringRes label: Int, value: String?, list: MutableList<Group>) {
    list.addDetail(label, value)
}

/** The amount in its [currency] ("312,58 kr" for kronor, "12,40 EUR" otherwise); an empty text without an amount. */
fun Double?.formatWithCurrency(currency: String?): String = when {
    this == null -> ""
    currency == null || currency == "SEK" -> formatAmount()
    else -> NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE"))
        .apply { minimumFractionDigits = 2; maximumFractionDigits = 2 }.format(this) + " " + currency
}
