/*
 * Builds the navigation direction from the first step of a move from another distributor to its
 * second step. The second step's arguments travel in the navigation bundle.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class EvtaRenExternalFragmentDirections private constructor() {
  /** On to what moves, with the first step's choices as [EvtaRenTransferTypeFragmentArgs]. */
  private data class ToEvtaRenTransferTypeFragment(
    public val args: EvtaRenTransferTypeFragmentArgs
  ) : NavDirections {
    public override val actionId: Int = R.id.to_evtaRenTransferTypeFragment

    /**
     * Built anew from args on each read, so the bundle always mirrors the arguments passed in.
     */
    public override val arguments: Bundle
      get() = args.toBundle()
  }

  public companion object {
    public fun toEvtaRenTransferTypeFragment(args: EvtaRenTransferTypeFragmentArgs): NavDirections =
        ToEvtaRenTransferTypeFragment(args)
  }
}
