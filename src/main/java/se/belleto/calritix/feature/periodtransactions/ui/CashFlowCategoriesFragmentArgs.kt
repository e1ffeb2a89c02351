package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs

/**
 * The arguments of a period's expenses by category: [destinationScreen] "extraSubCategories" the subcategories of
 * [categoryId], else by [expenseType] ("BASE" fixed, "FLEX" flexible costs) or, without one, all main categories.
 */
data class CashFlowCategoriesFragmentArgs(
    val selectedPeriodIndex: Int = 0,
    val detailInformationText: String = "",
    val destinationScreen: String = "",
    val expenseType: String = "",
    val categoryName: String = "",
    val categoryId: Int = -1,
) : NavArgs {

    fun toBundle(): Bundle = bundleOf(
        "selectedPeriodIndex" to selectedPeriodIndex,
        "detailInformationText" to detailInformationText,
        "destinationScreen" to destinationScreen,
        "expenseType" to expenseType,
        "categoryName" to categoryName,
        "categoryId" to categoryId,
    )

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CashFlowCategoriesFragmentArgs = CashFlowCategoriesFragmentArgs(
            bundle.getInt("selectedPeriodIndex", 0),
            bundle.getString("detailInformationText").orEmpty(),
            bundle.getString("destinationScreen").orEmpty(),
            bundle.getString("expenseType").orEmpty(),
            bundle.getString("categoryName").orEmpty(),
            bundle.getInt("categoryId", -1),
        )
    }
}
