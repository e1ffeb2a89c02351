package se.belleto.calritix.feature.pensionprivate.common.extension

import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal

/** The amount with [decimals] decimals and its currency ("184 250 kr"); a dash where there is none. */
fun AdvisedSavingsGoal.Amount?.formattedWithCurrency(decimals: Int): String =
    this?.value.formatValueOrDash(decimals) + (this?.currency?.formatCurrencySuffix(false) ?: "")
