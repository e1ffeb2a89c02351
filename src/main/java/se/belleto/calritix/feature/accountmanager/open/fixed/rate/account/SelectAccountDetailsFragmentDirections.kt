/*
 * Gives SelectAccountDetailsFragment its one navigation request, to the account list destination.
 * Each read of arguments builds a new Bundle holding currentAccountId and pageTitle, with null
 * values included as keys.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SelectAccountDetailsFragmentDirections private constructor() {
  data class ToAccountListFragment(
    val currentAccountId: String?,
    val pageTitle: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toAccountListFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("currentAccountId", this.currentAccountId)
        result.putString("pageTitle", this.pageTitle)
        return result
      }
  }

  companion object {
    fun toAccountListFragment(
      currentAccountId: String?,
      pageTitle: String?
    ): NavDirections = ToAccountListFragment(currentAccountId, pageTitle)
  }
}
