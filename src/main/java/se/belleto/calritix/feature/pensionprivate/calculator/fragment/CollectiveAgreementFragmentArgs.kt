/*
 * Passes the chosen collective agreement, or none, to the agreement list as a navigation argument.
 * It is written and read under the one key "occupationalPensionPlan".
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlan

/** The arguments of the collective agreement's list: the plan chosen so far, if any. */
data class CollectiveAgreementFragmentArgs(
  val occupationalPensionPlan: OccupationalPensionPlan?
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putSerializable("occupationalPensionPlan", occupationalPensionPlan) }

  companion object {
    /**
     * Unlike the result's arguments, this never throws: a missing entry or one of another type
     * just gives a null plan.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): CollectiveAgreementFragmentArgs =
      CollectiveAgreementFragmentArgs(bundle.getSerializable("occupationalPensionPlan") as? OccupationalPensionPlan)
  }
}
