/*
 * Opens a transactions screen for a clicked value, used as a one-argument function. `kind` is
 * fixed at construction and decides which type the value is cast to and which extras go on the
 * intent. Every branch passes the fragment's `selectedPeriod`. Because the casts are unchecked, a
 * value of the wrong type throws a cast exception.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.content.Context
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.periodTransactionsIntent
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.expensecontrol.domain.model.Budget
import se.belleto.calritix.feature.expensecontrol.domain.model.Category
import se.belleto.calritix.feature.expensecontrol.domain.model.ExpenseType

internal class ExpenseControlRouter(
    private val context: Context,
    private val fragment: ExpenseControlStartFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // For kind 0 the value must be a non-null Budget; a null fails this cast.
                val budget = value as Budget
                // This branch starts the activity through the fragment, while the other branches
                // use `context`.
                fragment.startActivity(
                    periodTransactionsIntent(
                        context,
                        budget.category.id,
                        fragment.selectedPeriod,
                        12
                    )
                )
            }

            1 -> {
                // A null expense type still opens the screen, with an empty string as the
                // expense-type extra.
                val expenseType = value as ExpenseType?
                val intent = Navigator.createIntent(
                    context,
                    "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity"
                )
                    .putExtra("extraDestinationScreen", "extraBaseFlex")
                    .putExtra("extraExpenseType", expenseType?.name ?: "")
                    .putExtra("extraSelectedPeriodIndex", fragment.selectedPeriod)
                context.startActivity(intent)
            }

            2 -> {
                // A non-null category opens its subcategories, identified by id and name. Null
                // opens the category list with an empty expense type instead.
                val category = value as Category?
                val intent = if (category != null) {
                    Navigator.createIntent(
                        context,
                        "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity"
                    )
                        .putExtra("extraDestinationScreen", "extraSubCategories")
                        .putExtra("extraSelectedPeriodIndex", fragment.selectedPeriod)
                        .putExtra("extraCategoryId", category.id)
                        .putExtra("extraCategoryName", category.name)
                } else {
                    Navigator.createIntent(
                        context,
                        "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity"
                    )
                        .putExtra("extraDestinationScreen", "extraCategories")
                        .putExtra("extraSelectedPeriodIndex", fragment.selectedPeriod)
                        .putExtra("extraExpenseType", "")
                }
                context.startActivity(intent)
            }
            else -> {
                // Every kind other than 0–2 lands here and expects a tag name.
                val tagName = value as String?
                tagName?.let {
                    val intent = Navigator.createIntent(
                        context,
                        "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity"
                    )
                        .putExtra("extraDestinationScreen", "extraTagTransactions")
                        .putExtra("extraSelectedPeriodIndex", fragment.selectedPeriod)
                        .putExtra("extraTagName", it)
                    context.startActivity(intent)
                } ?: run {
                    // With no tag name there is no activity to start. Instead the fragment
                    // navigates within its nav graph to the tags history screen.
                    fragment.navigateTo(
                        ActionOnlyNavDirections(
                            R.id.toTagsHistoryFragment
                        )
                    )
                }
            }
        }
    }
}
