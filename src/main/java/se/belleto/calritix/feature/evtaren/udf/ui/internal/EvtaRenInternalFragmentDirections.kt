/*
 * Builds the navigation action from the internal transfer screen to step 2, packing the chosen
 * accounts into a Bundle that the destination reads back by key.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class EvtaRenInternalFragmentDirections private constructor() {
  /**
   * Carries every argument to step 2 as a String, the from account's number included, under the keys written below.
   */
  public data class ToEvtaRenInternalStep2Fragment(
    public val fromInvestmentAccountId: String,
    public val toInvestmentAccountId: String,
    public val fromInvestmentAccountNumber: String,
    public val accountType: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.to_evtaRenInternalStep2Fragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A new Bundle is built on every read of arguments, so changes made to a returned Bundle
        // are not kept.
        result.putString("fromId", this.fromInvestmentAccountId)
        result.putString("toId", this.toInvestmentAccountId)
        result.putString("accountNumber", this.fromInvestmentAccountNumber)
        result.putString("accountType", this.accountType)
        return result
      }
  }

  public companion object {
    /**
     * Returns the action typed as NavDirections, so callers can pass it straight to navigation.
     */
    public fun toEvtaRenInternalStep2Fragment(
      fromInvestmentAccountId: String,
      toInvestmentAccountId: String,
      fromInvestmentAccountNumber: String,
      accountType: String
    ): NavDirections = ToEvtaRenInternalStep2Fragment(
      fromInvestmentAccountId,
      toInvestmentAccountId,
      fromInvestmentAccountNumber,
      accountType
    )
  }
}
