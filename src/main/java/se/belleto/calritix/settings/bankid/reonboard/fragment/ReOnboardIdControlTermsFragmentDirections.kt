/*
 * Builds the navigation actions that leave the ID control terms screen. Each action is a
 * NavDirections data class that pairs an action id with a Bundle of its arguments. The Bundle is
 * built anew on every read of arguments. Custom types are stored as Parcelable or Serializable
 * depending on what their class implements, tested by reflection. Callers use the companion
 * factories, since the outer class cannot be instantiated.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardErrorCode

class ReOnboardIdControlTermsFragmentDirections private constructor() {
  data class ToErrorFragment(
    val errorCode: ReOnboardErrorCode,
    val errorMessage: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toErrorFragment

    override val arguments: Bundle
      get() {
      val result = Bundle()
      // The message is stored even when null, so the receiving screen must accept a missing
      // message.
      result.putString("error_message", this.errorMessage)
      // Parcelable is tried first, so a type implementing both is stored as Parcelable. A type
      // implementing neither throws when arguments is first read, not when the action is
      // constructed.
      if (Parcelable::class.java.isAssignableFrom(ReOnboardErrorCode::class.java)) {
        result.putParcelable("error_code", this.errorCode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ReOnboardErrorCode::class.java)) {
        result.putSerializable("error_code", this.errorCode as Serializable)
      } else {
        throw UnsupportedOperationException(ReOnboardErrorCode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  data class ToBankIdIssuingFragment(
    val checkBankidOrderStatusLink: Link,
    val initialPollingDelay: Long
  ) : NavDirections {
    override val actionId: Int = R.id.toBankIdIssuingFragment

    override val arguments: Bundle
      get() {
      val result = Bundle()
      // The same Parcelable-then-Serializable test applies to the link.
      if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
        result.putParcelable("check_bankid_order_status_link",
            this.checkBankidOrderStatusLink as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
        result.putSerializable("check_bankid_order_status_link",
            this.checkBankidOrderStatusLink as Serializable)
      } else {
        throw UnsupportedOperationException(Link::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      // These keys must match the argument names the destination reads, because the issuing view
      // model later receives this link and delay through navArgs.
      result.putLong("initial_polling_delay", this.initialPollingDelay)
      return result
    }
  }

  companion object {
    /**
     * The factories return the NavDirections interface, so callers never depend on the concrete
     * data classes.
     */
    fun toErrorFragment(errorCode: ReOnboardErrorCode, errorMessage: String?): NavDirections =
        ToErrorFragment(errorCode, errorMessage)

    fun toBankIdIssuingFragment(checkBankidOrderStatusLink: Link, initialPollingDelay: Long): NavDirections =
        ToBankIdIssuingFragment(checkBankidOrderStatusLink, initialPollingDelay)
  }
}
