package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class YouthToAdultContactDetailsFragmentDirections private constructor() {
  /**
   * Carries the contact text that seeds the add-contact screen; an empty string means nothing is
   * prefilled.
   */
  public data class ToAddNewContact(
    public val contact: String
  ) : NavDirections {
    override val actionId: Int get() = R.id.toAddNewContact

    override val arguments: Bundle get() {
      val result = Bundle()
      // The key "contact" has to match the argument name the destination reads.
      result.putString("contact", this.contact)
      return result
    }
  }

  public companion object {
    @JvmStatic
    public fun toAddNewContact(contact: String): NavDirections = ToAddNewContact(contact)
  }
}
