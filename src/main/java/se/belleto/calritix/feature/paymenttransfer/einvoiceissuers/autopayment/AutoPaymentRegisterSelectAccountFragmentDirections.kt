/*
 * Builds the navigation action from the account step to the account list, packing the selectable
 * accounts and the current account id into a Bundle under the argument names the destination
 * reads.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.autopayment

import android.os.Bundle

import androidx.navigation.NavDirections

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount

class AutoPaymentRegisterSelectAccountFragmentDirections private constructor() {
  private data class ToAccountListFragment(
    val selectableAccounts: Array<AvailableAccount>?,
    val currentAccountId: kotlin.String?
  ) : NavDirections {
    override val actionId: Int = R.id.toAccountListFragment

    /**
     * A fresh Bundle is built on every read, so changes to the returned bundle do not touch this
     * action.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putParcelableArray("selectableAccounts", this.selectableAccounts)
        result.putString("currentAccountId", this.currentAccountId)
        return result
      }
  }

  public companion object {
    /**
     * The array is non-null here, and currentAccountId may be null when no account is selected
     * yet.
     */
    public fun toAccountListFragment(selectableAccounts: Array<AvailableAccount>,
        currentAccountId: kotlin.String?): NavDirections = ToAccountListFragment(selectableAccounts,
        currentAccountId)
  }
}
