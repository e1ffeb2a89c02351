/*
 * Builds the navigation action from the contact-details screen to the add-contact screen, with the
 * mode string as the "mode" argument. The constructor is private, so callers use toAddNewContact,
 * and each read of arguments builds a new Bundle.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class YouthToAdultContactDetailsFragmentDirections private constructor() {
  /** Carries which kind of contact the add-contact screen adds ("addNewContactTelephone" or "addNewContactEmailAddress"). */
  public data class ToAddNewContact(
    public val mode: String
  ) : NavDirections {
    override val actionId: Int get() = R.id.toAddNewContact

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("mode", this.mode)
      return result
    }
  }

  public companion object {
    @JvmStatic
    public fun toAddNewContact(mode: String): NavDirections = ToAddNewContact(mode)
  }
}
