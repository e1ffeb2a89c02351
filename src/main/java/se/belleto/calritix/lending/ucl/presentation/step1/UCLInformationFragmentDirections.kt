/*
 * Builds NavDirections for three navigation actions out of the UCL information screen. Each action
 * is a private data class reachable only through the companion's factory functions. Each class
 * pairs a fixed action id with a new Bundle, built every time arguments is read. The Bundle keys
 * must match the argument names the destination reads, such as "calculatedSimulation" in the fees
 * sheet.
 */
package se.belleto.calritix.lending.ucl.presentation.step1

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.domain.model.UCLCalculationSimulation
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerConfig

public class UCLInformationFragmentDirections private constructor() {
  /**
   * Carries the list picker config under the key "config".
   */
  private data class ActionToUclListPicker(
    public val config: UCLListPickerConfig,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_toUclListPicker

    /**
     * The cast is only reached in the branch whose isAssignableFrom check has confirmed the type,
     * so the warning is silenced.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type is fixed, so the same branch runs on every read. Parcelable is tried before
        // Serializable, and a type that is neither makes reading arguments throw.
        if (Parcelable::class.java.isAssignableFrom(UCLListPickerConfig::class.java)) {
          result.putParcelable("config", this.config as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UCLListPickerConfig::class.java)) {
          result.putSerializable("config", this.config as Serializable)
        } else {
          throw UnsupportedOperationException(UCLListPickerConfig::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Carries the whole simulation that the fees sheet renders.
   */
  private data class ActionDetailedFeesCost(
    public val calculatedSimulation: UCLCalculationSimulation,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_detailedFeesCost

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(UCLCalculationSimulation::class.java)) {
          result.putParcelable("calculatedSimulation", this.calculatedSimulation as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UCLCalculationSimulation::class.java)) {
          result.putSerializable("calculatedSimulation", this.calculatedSimulation as Serializable)
        } else {
          throw UnsupportedOperationException(UCLCalculationSimulation::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * A primitive flag needs no type check and is stored directly with putBoolean.
   */
  private data class ActionInfoAboutYouFragment(
    public val isUnionFlow: Boolean,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_infoAboutYouFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isUnionFlow", this.isUnionFlow)
        return result
      }
  }

  /**
   * These factories are the only public entry points. Callers receive the NavDirections interface
   * and never the private classes.
   */
  public companion object {
    public fun actionToUclListPicker(config: UCLListPickerConfig): NavDirections =
        ActionToUclListPicker(config)

    public fun actionDetailedFeesCost(calculatedSimulation: UCLCalculationSimulation):
        NavDirections = ActionDetailedFeesCost(calculatedSimulation)

    public fun actionInfoAboutYouFragment(isUnionFlow: Boolean): NavDirections =
        ActionInfoAboutYouFragment(isUnionFlow)
  }
}
