/*
 * Describes the navigation action to the review screen, carrying the account name and product id.
 */
package se.belleto.calritix.feature.openaccount

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * The private constructor means this class is never instantiated.
 */
class CreateAccountFragmentDirections private constructor() {
  data class ToCreateAccountReviewFragment(
    val accountName: String,
    val productId: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toCreateAccountReviewFragment

    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on each read, keyed "accountName" and "productId".
        val result = Bundle()
        result.putString("accountName", this.accountName)
        result.putString("productId", this.productId)
        return result
      }
  }

  companion object
}
