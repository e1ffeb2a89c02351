/*
 * Describes the single navigation action from the get-BankID step to the issuing step, carrying
 * the signing case id, the same-device flag and the youth flag. The bundle keys "signingCaseId",
 * "orderingToSameDevice" and "isYouthFlow" must match the names the issuing fragment's args read.
 * The private constructor leaves the companion factory as the only entry point.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

public class AndromedaOrderBankIdGetBankIdFragmentDirections private constructor() {
  public data class ToAndromedaOrderBankIdIssuingFragment(
    public val signingCaseId: String,
    public val orderingToSameDevice: Boolean,
    public val isYouthFlow: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toAndromedaOrderBankIdIssuingFragment

    /**
     * A new Bundle is built on every access, so later reads never share one instance.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("signingCaseId", this.signingCaseId)
        result.putBoolean("orderingToSameDevice", this.orderingToSameDevice)
        result.putBoolean("isYouthFlow", this.isYouthFlow)
        return result
      }
  }

  public companion object {
    public
        fun toAndromedaOrderBankIdIssuingFragment(signingCaseId: String, orderingToSameDevice: Boolean, isYouthFlow: Boolean):
        NavDirections = ToAndromedaOrderBankIdIssuingFragment(signingCaseId, orderingToSameDevice, isYouthFlow)
  }
}
