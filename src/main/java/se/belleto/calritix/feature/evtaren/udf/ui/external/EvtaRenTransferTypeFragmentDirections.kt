/*
 * Builds the navigation direction from the second step of a move from another distributor back to
 * the overview. It carries a clearState flag in its bundle.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class EvtaRenTransferTypeFragmentDirections private constructor() {
  /** Back to the overview, the move's screens taken off the back stack. */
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
     * Always passes clearState as false; a true value needs the data class's constructor directly.
     */
    public fun toEvtaRenOverview(): NavDirections = ToEvtaRenOverview()
  }
}
