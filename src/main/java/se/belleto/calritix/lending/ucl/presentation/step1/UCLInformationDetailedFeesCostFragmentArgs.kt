/*
 * Moves the bank's calculation example into and out of a Bundle under the single key
 * "calculatedSimulation": toBundle writes it and fromBundle reads it back.
 */
package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLCalculationSimulation

/** The arguments of the fees and total cost sheet: the bank's calculation example it lists. */
data class UCLInformationDetailedFeesCostFragmentArgs(
  val calculatedSimulation: UCLCalculationSimulation
) : NavArgs {
  /**
   * The key here must match the one fromBundle reads, or the sheet fails to open.
   */
  fun toBundle(): Bundle = Bundle().apply { putParcelable("calculatedSimulation", calculatedSimulation) }

  /**
   * fromBundle throws an IllegalArgumentException naming the argument when the bundle holds no
   * simulation under that key, so the sheet cannot start without one.
   */
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UCLInformationDetailedFeesCostFragmentArgs = UCLInformationDetailedFeesCostFragmentArgs(
      requireNotNull(BundleCompat.getParcelable(bundle, "calculatedSimulation", UCLCalculationSimulation::class.java)) {
        "Argument \"calculatedSimulation\" is missing"
      }
    )
  }
}
