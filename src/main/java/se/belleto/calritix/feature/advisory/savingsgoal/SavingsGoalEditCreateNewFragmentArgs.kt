package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the edit page: [changeDate] opens the date picker at once. */
data class SavingsGoalEditCreateNewFragmentArgs(val changeDate: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("changeDate", changeDate) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SavingsGoalEditCreateNewFragmentArgs =
            SavingsGoalEditCreateNewFragmentArgs(bundle.getBoolean("changeDate", false))
    }
}
