/*
 * Builds the navigation action from the start page to the SNP account page, carrying the chosen
 * AccountType under "accountType". The companion factory is the only way to create it, since the
 * constructor and the data class are private. The arguments Bundle is rebuilt on each read.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType

class StartFragmentDirections private constructor() {
  private data class ToOpenSnpAccountFragment(
    val accountType: AccountType
  ) : NavDirections {
    override val actionId: Int = R.id.toOpenSnpAccountFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The check is made on the class, not the value. Parcelable is preferred over Serializable,
      // which every Kotlin enum implements. A type that is neither throws when the arguments are
      // read, not when the action is created.
      if (Parcelable::class.java.isAssignableFrom(AccountType::class.java)) {
        result.putParcelable("accountType", this.accountType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(AccountType::class.java)) {
        result.putSerializable("accountType", this.accountType as Serializable)
      } else {
        throw UnsupportedOperationException(AccountType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun toOpenSnpAccountFragment(accountType: AccountType): NavDirections =
        ToOpenSnpAccountFragment(accountType)
  }
}
