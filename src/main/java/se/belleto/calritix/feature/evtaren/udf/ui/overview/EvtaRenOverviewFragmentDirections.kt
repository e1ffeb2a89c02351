/*
 * Builds the navigation actions that leave the overview screen. Each companion function wraps its
 * Boolean in a private NavDirections data class that pairs a fixed action id with an arguments
 * Bundle, so callers only see the NavDirections interface, and the private constructor keeps the
 * outer class from being instantiated.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.overview

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class EvtaRenOverviewFragmentDirections private constructor() {
  private data class ToEvtaRenInternalFragment(
    public val clearState: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.to_evtaRenInternalFragment

    /**
     * The Bundle is rebuilt on every read and holds one Boolean under the key clearState.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("clearState", this.clearState)
        return result
      }
  }

  private data class ToEvtaRenExternalFragment(
    public val clearState: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.to_evtaRenExternalFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("clearState", this.clearState)
        return result
      }
  }

  public companion object {
    public fun toEvtaRenInternalFragment(clearState: Boolean): NavDirections =
        ToEvtaRenInternalFragment(clearState)

    public fun toEvtaRenExternalFragment(clearState: Boolean): NavDirections =
        ToEvtaRenExternalFragment(clearState)
  }
}
