/*
 * Carries the arguments of a category's budget destination and rebuilds them from a navigation
 * Bundle. Only categoryId is required; the other three fall back to "0" or false.
 */
package se.belleto.calritix.feature.transactions.category

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the budget of a category: the category, its budget as text and whether the field shows it. */
data class CategoryTreeUpdateBudgetFragmentArgs(
    val categoryId: Int,
    val categoryBudgetAmount: String = "0",
    val defaultFilled: Boolean = false,
    val hasConfirmed: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryTreeUpdateBudgetFragmentArgs {
            // The check is needed because getInt would return 0 for a missing key, which looks the
            // same as a real id of 0.
            if (!bundle.containsKey("categoryId"))
                throw IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue")
            // A key that is present but holds null also gives "0".
            return CategoryTreeUpdateBudgetFragmentArgs(
                categoryId = bundle.getInt("categoryId"),
                categoryBudgetAmount = bundle.getString("categoryBudgetAmount") ?: "0",
                defaultFilled = bundle.getBoolean("defaultFilled", false),
                hasConfirmed = bundle.getBoolean("hasConfirmed", false),
            )
        }
    }
}
