/*
 * Describes the navigation action R.id.toHumanFondenDialog carrying one account id; NavDirections
 * users read actionId and a newly built Bundle holding it under "accountId".
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class BuyFragmentDirections private constructor() {
  data class ToHumanFondenDialog(
    val accountId: String
  ) : NavDirections {
    override val actionId: Int = R.id.toHumanFondenDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("accountId", this.accountId)
        return result
      }
  }

  companion object
}
