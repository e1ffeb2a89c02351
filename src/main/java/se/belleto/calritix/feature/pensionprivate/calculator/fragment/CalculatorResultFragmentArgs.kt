/*
 * Passes the bank's calculation to the result screen as a navigation argument. toBundle stores it
 * under the key "calculation" and fromBundle reads it back from that key, so the two keys must
 * match.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationResponse

/** The arguments of the calculator's result: the bank's calculation. */
data class CalculatorResultFragmentArgs(
  val calculation: CalculationResponse
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putSerializable("calculation", calculation) }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): CalculatorResultFragmentArgs {
      // A missing entry and an entry of another type both give null here, so either one ends in
      // the exception.
      val calculation = bundle.getSerializable("calculation") as? CalculationResponse
        ?: throw IllegalArgumentException("Argument \"calculation\" is marked as non-null but was passed a null value.")
      return CalculatorResultFragmentArgs(calculation)
    }
  }
}
