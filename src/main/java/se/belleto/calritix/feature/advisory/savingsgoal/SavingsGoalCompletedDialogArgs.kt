package se.belleto.calritix.feature.advisory.savingsgoal

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the goal's sheets (reached, and target date passed): the goal's [goalId]. */
data class SavingsGoalCompletedDialogArgs(val goalId: String? = null) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putString("goalId", goalId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SavingsGoalCompletedDialogArgs = SavingsGoalCompletedDialogArgs(bundle.getString("goalId"))
    }
}
