/*
 * Builds the navigation directions from the cart allocation screen to the account-and-date step,
 * carrying an optional AccountAndDateData under the key "accountAndDateData". Callers use the
 * companion factory, and the private data class supplies the action id and packs its argument into
 * a Bundle when the navigation component asks for it.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.AccountAndDateData

class CartAllocationFragmentDirections private constructor() {
  private data class ToAccountAndDateFragment(
    val accountAndDateData: AccountAndDateData? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toAccountAndDateFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The argument type is checked at runtime: a Parcelable type is stored with putParcelable,
        // otherwise a Serializable type with putSerializable, and if it is neither, the bundle
        // stays empty. A null argument is still written under the key.
        if (Parcelable::class.java.isAssignableFrom(AccountAndDateData::class.java)) {
          result.putParcelable("accountAndDateData", this.accountAndDateData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(AccountAndDateData::class.java)) {
          result.putSerializable("accountAndDateData", this.accountAndDateData as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun toAccountAndDateFragment(accountAndDateData: AccountAndDateData?): NavDirections =
        ToAccountAndDateFragment(accountAndDateData)
  }
}
