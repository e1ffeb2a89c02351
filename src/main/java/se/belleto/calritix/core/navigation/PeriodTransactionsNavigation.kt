package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val PERIOD_TRANSACTIONS_ACTIVITY = "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity"

/**
 * The transactions of the budget of category [categoryId] in the period [selectedPeriodIndex] (0 the current month),
 * with the budget above them. [periodCount], the months the expense control shows, is not needed: the bank's periods
 * decide.
 */
fun periodTransactionsIntent(
    context: Context,
    categoryId: Int,
    selectedPeriodIndex: Int,
    @Suppress("UNUSED_PARAMETER") periodCount: Int,
): Intent = Navigator.createIntent(context, PERIOD_TRANSACTIONS_ACTIVITY)
    .putExtra("extraDestinationScreen", "extraIsBudgets")
    .putExtra("extraCategoryId", categoryId)
    .putExtra("extraSelectedPeriodIndex", selectedPeriodIndex)
