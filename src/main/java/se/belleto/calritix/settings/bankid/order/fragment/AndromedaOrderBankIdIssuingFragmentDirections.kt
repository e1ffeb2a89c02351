/*
 * Describes the navigation actions from the issuing step to either the confirmation step or the
 * error step. Each arguments getter checks at runtime whether the argument class implements
 * Parcelable or Serializable, stores the value with the matching Bundle call, and throws
 * UnsupportedOperationException if it implements neither. The confirmation action carries a
 * nullable ExtendAfterOrderArgs and the youth flag under "extendAfterOrderArgs" and "isYouthFlow";
 * the error action carries a non-null data object under "data". The companion factories are the
 * only public way to create them.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.order.model.ExtendAfterOrderArgs

public class AndromedaOrderBankIdIssuingFragmentDirections private constructor() {
  public data class ToAndromedaOrderBankIdConfirmationFragment(
    public val extendAfterOrderArgs: ExtendAfterOrderArgs?,
    public val isYouthFlow: Boolean
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toAndromedaOrderBankIdConfirmationFragment

    /**
     * The casts to Parcelable or Serializable are unchecked at compile time; the isAssignableFrom
     * checks guard them at runtime.
     */
    @Suppress("CHECKED_CAST")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a class implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ExtendAfterOrderArgs::class.java)) {
          // Cast to a nullable Parcelable, so a null extendAfterOrderArgs is stored as a null
          // value under the key.
          result.putParcelable("extendAfterOrderArgs", this.extendAfterOrderArgs as
              Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ExtendAfterOrderArgs::class.java)) {
          result.putSerializable("extendAfterOrderArgs", this.extendAfterOrderArgs as
              Serializable?)
        } else {
          // The exception is raised when arguments is read, not when the action is constructed.
          throw UnsupportedOperationException(ExtendAfterOrderArgs::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isYouthFlow", this.isYouthFlow)
        return result
      }
  }

  public data class ToAndromedaOrderBankIdErrorFragment2(
    public val `data`: AndromedaOrderBankIdErrorFragment2Data
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toAndromedaOrderBankIdErrorFragment2

    @Suppress("CHECKED_CAST")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          // Cast without a question mark because data is non-null.
          result.putParcelable("data", this.data as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          result.putSerializable("data", this.data as Serializable)
        } else {
          throw UnsupportedOperationException(AndromedaOrderBankIdErrorFragment2Data::class.java.name
              +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public
        /**
         * extendAfterOrderArgs may be null; isYouthFlow decides where the confirmation flow
         * continues.
         */
        fun toAndromedaOrderBankIdConfirmationFragment(extendAfterOrderArgs: ExtendAfterOrderArgs?,
        isYouthFlow: Boolean): NavDirections = ToAndromedaOrderBankIdConfirmationFragment(extendAfterOrderArgs,
        isYouthFlow)

    public
        fun toAndromedaOrderBankIdErrorFragment2(`data`: AndromedaOrderBankIdErrorFragment2Data):
        NavDirections = ToAndromedaOrderBankIdErrorFragment2(`data`)
  }
}
