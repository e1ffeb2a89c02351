package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val EXPENSE_CONTROL_ACTIVITY = "se.belleto.calritix.feature.expensecontrol.ExpenseControlActivity"
const val ENGAGEMENT_MANAGER_ACTIVITY = "se.belleto.calritix.feature.engagementmanager.EMActivity"

/** The expense control. */
fun createExpenseControlIntent(context: Context): Intent = Navigator.createIntent(context, EXPENSE_CONTROL_ACTIVITY)

fun getExpenseControlIntent(context: Context): Intent = createExpenseControlIntent(context)

/** The engagement manager, the expense control of the old navigation. */
fun createEngagementManagerIntent(context: Context): Intent =
    Navigator.createIntent(context, ENGAGEMENT_MANAGER_ACTIVITY)

/** The tag's own screen ([tagName]: rename, remove), for its result (`extraTagEdited`, `extraTag`). */
@Suppress("UNUSED_PARAMETER")
fun createEditTagIntent(context: Context, tagId: Int, tagName: String): Intent =
    Navigator.createIntent(context, "se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity")
        .putExtra("extraTag", tagName)
