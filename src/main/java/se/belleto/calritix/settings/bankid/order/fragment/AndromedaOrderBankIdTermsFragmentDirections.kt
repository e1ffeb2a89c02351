/*
 * Describes the one navigation action from the BankID terms screen to the signing completion
 * screen, carrying the device flag and the signing case id. Navigation reads actionId to pick the
 * route and arguments to fill the destination's Bundle.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * The private constructor leaves this class as a namespace for the nested action and the
 * companion.
 */
class AndromedaOrderBankIdTermsFragmentDirections private constructor() {
  public class ToAndromedaOrderBankIdSigningCompletionFragment(
    public val isOrderToSameDevice: Boolean,
    public val signingCaseId: String,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toAndromedaOrderBankIdSigningCompletionFragment

    /**
     * A new Bundle is built on each read, and its keys must match the names the destination reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isOrderToSameDevice", this.isOrderToSameDevice)
        result.putString("signingCaseId", this.signingCaseId)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToAndromedaOrderBankIdSigningCompletionFragment) return false
      if (this.isOrderToSameDevice != other.isOrderToSameDevice) return false
      if (this.signingCaseId != other.signingCaseId) return false
      return true
    }

    public override fun hashCode(): Int {
      // A Boolean hashes to 1231 for true and 1237 for false, so true with a case id hashing to 5
      // gives 31 * 1231 + 5 = 38166.
      var result = this.isOrderToSameDevice.hashCode()
      result = 31 * result + this.signingCaseId.hashCode()
      return result
    }

    public override fun toString(): String =
        "ToAndromedaOrderBankIdSigningCompletionFragment(isOrderToSameDevice=${this.isOrderToSameDevice}, signingCaseId=${this.signingCaseId})"
  }

  public companion object
}
