/*
 * Builds the navigation actions that leave the calculator screen. Each nested data class pairs a
 * fixed action id with one argument and packs it into a new Bundle under a fixed key whenever the
 * arguments property is read. The companion functions are the entry points for callers, and each
 * one only wraps its parameter in the matching class. The argument's class is checked at run time,
 * first for Parcelable and then for Serializable. Any other class makes the arguments read throw
 * UnsupportedOperationException.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.belleto.calritix.feature.pensionprivate.calculator.model.CalculationResponse
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.OccupationalPensionPlan
import se.sparbankerna.calritix.R

public class CalculatorFragmentDirections private constructor() {
  public data class ToCollectiveAgreementFragment(
    public val occupationalPensionPlan: OccupationalPensionPlan?
  ) : NavDirections {
    public override val actionId: Int = R.id.toCollectiveAgreementFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a plan type that implements both interfaces is stored
        // with putParcelable. The receiving screen must read the same "occupationalPensionPlan"
        // key.
        if (Parcelable::class.java.isAssignableFrom(OccupationalPensionPlan::class.java)) {
          // The cast is to a nullable type, so a null plan is still put into the Bundle under the
          // key.
          result.putParcelable("occupationalPensionPlan", this.occupationalPensionPlan as
              Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(OccupationalPensionPlan::class.java)) {
          result.putSerializable("occupationalPensionPlan", this.occupationalPensionPlan as
              Serializable?)
        } else {
          // Construction never throws here; this throw happens only when arguments is read.
          throw UnsupportedOperationException(OccupationalPensionPlan::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public data class ToCalculatorResultFragment(
    public val calculation: CalculationResponse
  ) : NavDirections {
    public override val actionId: Int = R.id.toCalculatorResultFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(CalculationResponse::class.java)) {
          // The calculation is declared non-null, so it is cast to a non-nullable Parcelable.
          result.putParcelable("calculation", this.calculation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CalculationResponse::class.java)) {
          result.putSerializable("calculation", this.calculation as Serializable)
        } else {
          throw UnsupportedOperationException(CalculationResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toCollectiveAgreementFragment(occupationalPensionPlan: OccupationalPensionPlan?):
        NavDirections = ToCollectiveAgreementFragment(occupationalPensionPlan)

    /**
     * Returns the NavDirections interface, so callers only see actionId and arguments.
     */
    public fun toCalculatorResultFragment(calculation: CalculationResponse): NavDirections =
        ToCalculatorResultFragment(calculation)
  }
}
