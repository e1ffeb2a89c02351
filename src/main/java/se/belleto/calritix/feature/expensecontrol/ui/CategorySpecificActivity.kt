/*
 * Shows one overview card's breakdown as a list. The type taken from the launching intent picks
 * the title. Once the view is set up, a coroutine fetches the periods, takes the first one and
 * lists that period's categories of the chosen type, each with its icon, name and formatted
 * amount. create builds the intent that carries the type.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.expensecontrol.domain.model.CategoryType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** A card of the overview in full: the current month's expenses, income or savings by category. */
class CategorySpecificActivity : BaseActivity(0) {

    /**
     * Created with the activity and filled once the category call returns; until then the list is
     * empty.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_recycler_view_with_toolbar)
        // Binds the layout's root, which is the first child of the content frame that
        // setContentView filled.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        // A missing extra falls back to EXPENSE, and a name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        val type = CategoryType.valueOf(intent.getStringExtra(EXTRA_TYPE) ?: CategoryType.EXPENSE.name)
        val title = when (type) {
            CategoryType.EXPENSE -> R.string.expense_control_overview_expenses
            CategoryType.INCOME -> R.string.expense_control_overview_income
            CategoryType.SAVING -> R.string.expense_control_overview_savings
        }
        binding.toolbar.setupToolbar(OakText(title)) { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        val service = createService(ExpenseControlService::class.java)
        lifecycleScope.launch {
            // A failed call or an empty period list ends the coroutine, which leaves the list
            // empty with no message.
            val period = (service.getPeriods() as? RepoResult.Success)?.data?.periods?.firstOrNull() ?: return@launch
            // The type is sent as its constant name, such as SAVING. A failed call gives null,
            // which orEmpty below turns into an empty list.
            val categories = (service.getCategories(period.fromDate, period.toDate, type.name) as? RepoResult.Success)?.data
            adapter.update(
                categories?.cashFlowCategories.orEmpty().map {
                    OakListItem(
                        leftDrawable = it.category.id.iconResForCategoryId(),
                        firstLineConfig = TextConfig(OakText(it.category.name)),
                        rightValueConfig = ValueConfig(OakText(it.amount.formattedValue)),
                    )
                },
            )
        }
    }

    companion object {
        private const val EXTRA_TYPE = "extraCategoryType"

        /**
         * Stores the constant's name under the private extra key, so that onCreate can read it
         * back with valueOf.
         */
        fun create(context: Context, type: CategoryType): Intent =
            Intent(context, CategorySpecificActivity::class.java).putExtra(EXTRA_TYPE, type.name)
    }
}
