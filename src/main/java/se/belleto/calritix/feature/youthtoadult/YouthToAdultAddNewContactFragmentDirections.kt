package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/**
 * Navigation directions out of the add-contact screen.
 */
class YouthToAdultAddNewContactFragmentDirections private constructor() {
  data class ToVerifyContact(
    val contact: String
  ) : NavDirections {
    override val actionId: Int = R.id.toVerifyContact

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key "contact" must match the argument name the destination reads.
        result.putString("contact", this.contact)
        return result
      }
  }

  companion object {
    fun toVerifyContact(contact: String): NavDirections = ToVerifyContact(contact)
  }
}
