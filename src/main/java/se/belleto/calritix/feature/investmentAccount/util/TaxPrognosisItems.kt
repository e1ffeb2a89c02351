package se.belleto.calritix.feature.investmentAccount.util

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.utils.OakText

/** A row of the label [label] and its [value] (empty when there is none). */
fun MutableList<Group>.addLabeledValue(@StringRes label: Int, value: String?) {
    add(OakSectionSummaryItem(OakText(label), OakText(value.orEmpty())))
}

/** The row summing up the year: its [title] and the tax [amount]. */
fun MutableList<Group>.addYearSummary(title: String?, amount: String?) {
    add(OakSectionSummaryItem(OakText(title.orEmpty()), OakText(amount.orEmpty())))
}
