/*
 * Builds the navigation requests for the open-fixed-rate-account screens. Each nested data class
 * pairs an action id from R.id with a Bundle of its nullable string arguments. The companion
 * functions are the entry points, and each returns its request typed only as NavDirections.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class OpenFixedRateAccountFragmentDirections private constructor() {
  data class ToAccountListFragment(
    val currentAccountId: String?,
    val pageTitle: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toAccountListFragment

    /**
     * A new Bundle is built on each read. A null id is stored as a key with a null value, not left
     * out.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("currentAccountId", this.currentAccountId)
        result.putString("pageTitle", this.pageTitle)
        return result
      }
  }

  data class ToBindingPeriodFragment(
    val currentBindingPeriodId: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toBindingPeriodFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("currentBindingPeriodId", this.currentBindingPeriodId)
        return result
      }
  }

  companion object {
    fun toAccountListFragment(
      currentAccountId: String?,
      pageTitle: String?
    ): NavDirections = ToAccountListFragment(currentAccountId, pageTitle)

    fun toBindingPeriodFragment(currentBindingPeriodId: String?): NavDirections =
        ToBindingPeriodFragment(currentBindingPeriodId)
  }
}
