/*
 * Carries a main category's id and name between budget screens as a Bundle. toBundle writes both
 * values under the keys categoryId and categoryName, and fromBundle reads them back. fromBundle
 * requires the id to be present and turns a missing name into an empty string.
 */
package se.belleto.calritix.feature.expensecontrol.ui.budget

import android.os.Bundle
import androidx.navigation.NavArgs

/** The main category whose subcategories are listed. */
data class BudgetSubCategorySelectionFragmentArgs(
    val categoryId: Int,
    val categoryName: String,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putInt("categoryId", categoryId)
        putString("categoryName", categoryName)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BudgetSubCategorySelectionFragmentArgs {
            bundle.classLoader = BudgetSubCategorySelectionFragmentArgs::class.java.classLoader
            require(bundle.containsKey("categoryId")) { "Required argument \"categoryId\" is missing and does not have an android:defaultValue" }
            return BudgetSubCategorySelectionFragmentArgs(bundle.getInt("categoryId"), bundle.getString("categoryName").orEmpty())
        }
    }
}
