package se.belleto.calritix.oldstartpage.easybudget

import androidx.core.os.bundleOf
import se.belleto.calritix.core.navigation.ENGAGEMENT_MANAGER_ACTIVITY
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.startActivity
import se.belleto.calritix.swidgets.startIntent

const val CATEGORY_TREE_BUDGET_ACTIVITY = "se.belleto.calritix.feature.transactions.category.CategoryTreeBudgetActivity"

/** The category tree, to pick the category of a new budget. */
fun SwidgetAction.openNewBudget() {
    val context = context ?: return
    startIntent(Navigator.createIntent(context, CATEGORY_TREE_BUDGET_ACTIVITY))
}

/** The expense control, which starts with its introduction, where the customer turns it on. */
fun SwidgetAction.openBudgetActivation() {
    val context = context ?: return
    startIntent(Navigator.createIntent(context, ENGAGEMENT_MANAGER_ACTIVITY))
}

/** The expense control at the category [categoryId] of a budget. */
fun SwidgetAction.openBudget(categoryId: Int, spendingAmount: Double? = null) {
    val context = context ?: return
    val extras = bundleOf("extraShowIntro" to false, "extraCategoryId" to categoryId, "extraShowSubCategory" to true)
    spendingAmount?.let { extras.putDouble("se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraTotalValue", it) }
    startActivity(Navigator.createIntent(context, ENGAGEMENT_MANAGER_ACTIVITY), extras)
}
