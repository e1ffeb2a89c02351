/*
 * Builds the navigation action from the add-contact screen to the verify screen, carrying the
 * contact type as a string argument. The private constructor leaves the companion's
 * toVerifyContact as the way to obtain the action. A fresh argument bundle is created on each
 * read.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class YouthToAdultAddNewContactFragmentDirections private constructor() {
  data class ToVerifyContact(
    val contactType: String
  ) : NavDirections {
    override val actionId: Int = R.id.toVerifyContact

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key "contactType" must match the argument name the destination reads.
        result.putString("contactType", this.contactType)
        return result
      }
  }

  companion object {
    fun toVerifyContact(contactType: String): NavDirections = ToVerifyContact(contactType)
  }
}
