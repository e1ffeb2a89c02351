/*
 * Defines the navigation actions out of step 2: back to the overview with a clearState flag, or to
 * the preliminary tax screen with no arguments.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class EvtaRenInternalStep2FragmentDirections private constructor() {
  public data class ToEvtaRenOverview(
    public val clearState: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.to_evtaRenOverview

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("clearState", this.clearState)
        return result
      }
  }

  public companion object {
    /**
     * Uses the default, so clearState is always false through this factory.
     */
    public fun toEvtaRenOverview(): NavDirections = ToEvtaRenOverview()

    public fun toEvtaRenPreliminaryTax(): NavDirections = ActionOnlyNavDirections(R.id.to_evtaRenPreliminaryTax)
  }
}
