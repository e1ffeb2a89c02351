/*
 * Links each savings goal category to the id of its chip, in both directions.
 */
package se.belleto.calritix.feature.advisory.savingsgoal

import androidx.annotation.IdRes

import se.sparbankerna.calritix.R

enum class SavingsGoalCategory(@IdRes val id: Int) {
    CREATE_OWN(R.id.createOwnCategoryChip),
    BUFFER(R.id.bufferCategoryChip);

    companion object {
        /**
         * map looks up a category by chip id; an unknown id gives null.
         */
        val map = SavingsGoalCategory.values().associateBy(SavingsGoalCategory::id)
    }
}
