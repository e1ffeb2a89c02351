/*
 * Starts the advised savings goal flow by reading an AdvisedSavingsGoal from the launching intent
 * under the key "goal". It copies the goal into a start-argument Bundle under the same key and
 * installs nav_graph_advised_savings_goal on the activity's nav host with that Bundle. If the
 * extra is missing or no nav controller is found, no graph is set and the screen stays empty.
 */
package se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.navControllerById
import se.belleto.calritix.feature.savingsinvestments.common.retrofit.responses.AdvisedSavingsGoal

class AdvisedSavingsGoalActivity : BaseActivity(R.layout.activity_advised_savings_goal) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the type-checked getParcelableExtra; older versions need the
        // deprecated generic form.
        val accountDetails = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_GOAL, AdvisedSavingsGoal::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<AdvisedSavingsGoal>(EXTRA_GOAL)
        }
        if (accountDetails != null) {
            val navController = navControllerById(R.id.nav_host_activity_advised_savings_goal)
            if (navController != null) {
                val startArgs = Bundle()
                if (Parcelable::class.java.isAssignableFrom(AdvisedSavingsGoal::class.java)) {
                    startArgs.putParcelable(EXTRA_GOAL, accountDetails as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(AdvisedSavingsGoal::class.java)) {
                        throw UnsupportedOperationException(AdvisedSavingsGoal::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                    }
                    startArgs.putSerializable(EXTRA_GOAL, accountDetails as Serializable)
                }
                // Passing startArgs with the graph is what delivers the goal to the start
                // destination; this runs on every onCreate, recreation included.
                navController.setGraph(R.navigation.nav_graph_advised_savings_goal, startArgs)
            }
        }
    }

    companion object {
        private const val EXTRA_GOAL = "goal"
    }
}
