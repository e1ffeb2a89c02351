/*
 * Handles the delete and change actions of the budget popup for one budget item. Delete uses the
 * easy-budget view model and picks its deletion path by the useAndromeda flag; change opens a
 * category-tree screen with the budget's values as extras. With a null action neither branch runs,
 * yet the popup is still dismissed and the click is still reported as handled.
 */
package se.belleto.calritix.oldstartpage.easybudget

import android.view.MenuItem
import android.widget.PopupMenu

import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository
import se.belleto.calritix.oldstartpage.easybudget.service.model.BudgetItemData
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.startActivity

class BudgetContextMenuItemListener(private val action: SwidgetAction?, private val budgetItem: BudgetItemData, private val menu: PopupMenu) : PopupMenu.OnMenuItemClickListener {

    @Suppress("ElseCaseInsteadOfExhaustiveWhen")
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.contextualmenu_easy_budget_delete -> {
                action?.let { swidgetAction ->
                    val viewModel = swidgetAction.getViewModel(
                        EasyBudgetSwidgetViewModel::class.java,
                        EasyBudgetSwidgetViewModelFactory(swidgetAction.fragment)
                    ) as EasyBudgetSwidgetViewModel
                    // The two deletion paths key the budget differently: the Andromeda path uses
                    // the budget's id, the other path uses its category id converted to a string.
                    val categoryId = budgetItem.categoryId.toString()
                    val budgetId = budgetItem.id

                    val andromedaCategorization = viewModel.useAndromeda

                    if (andromedaCategorization) {
                        // A new repository is created for each delete and passed in, not kept by
                        // the listener.
                        val budgetRepository = BudgetRepository()
                        viewModel.deleteBudgetAndromeda(budgetId, budgetRepository)
                    } else {
                        viewModel.deleteBudgetTde(categoryId)
                    }
                }
            }
            R.id.contextualmenu_easy_budget_change -> {
                action?.let { swidgetAction ->
                    swidgetAction.fragment.requireContext().run {
                        val caller = this
                        // The target screen is named only by a class-name string, so the compiler
                        // cannot check that it exists.
                        val target = Navigator.createIntent(
                            caller,
                            "se.belleto.calritix.feature.transactions.category.CategoryTreeBudgetActivity"
                        )

                        val bundle = bundleOf(
                            "extraUpdateBudget" to true,
                            "extraCategoryId" to budgetItem.categoryId,
                            "extraTargetAmount" to budgetItem.targetAmount
                        )

                        swidgetAction.startActivity(target, bundle)
                    }
                }
            }
        }

        // Reached for every item id, including ids matched by neither branch, so the popup always
        // closes and the click is always consumed.
        menu.dismiss()
        return true
    }
}
