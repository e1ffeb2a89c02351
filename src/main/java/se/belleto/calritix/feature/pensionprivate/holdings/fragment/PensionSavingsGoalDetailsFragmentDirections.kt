/*
 * Holds the one navigation action from the savings-goal details screen to the pension details
 * landing screen. The companion factory returns a private NavDirections whose arguments getter
 * builds a new Bundle on each read, storing the entry under "insurance" as a Parcelable or a
 * Serializable by runtime class check, and throwing if it is neither.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry

class PensionSavingsGoalDetailsFragmentDirections private constructor() {
  private data class ToPensionDetailsLandingFragment(
    public val insurance: PensionHoldingUiStateEntry,
  ) : NavDirections {
    /**
     * Uses toPensionDetailsLandingFragment, not the to_ prefixed id used for this destination in
     * PensionHoldingsFragmentDirections.
     */
    public override val actionId: Int = R.id.toPensionDetailsLandingFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Parcelable wins when the type implements both; the throw below happens only on reading
        // arguments.
        if (Parcelable::class.java.isAssignableFrom(PensionHoldingUiStateEntry::class.java)) {
          result.putParcelable("insurance", this.insurance as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PensionHoldingUiStateEntry::class.java)) {
          result.putSerializable("insurance", this.insurance as Serializable)
        } else {
          throw UnsupportedOperationException(PensionHoldingUiStateEntry::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    @CheckResult
    public fun toPensionDetailsLandingFragment(insurance: PensionHoldingUiStateEntry): NavDirections
        = ToPensionDetailsLandingFragment(insurance)
  }
}
