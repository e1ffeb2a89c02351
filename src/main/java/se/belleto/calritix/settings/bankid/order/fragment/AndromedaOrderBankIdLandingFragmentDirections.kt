/*
 * Defines the navigation actions leaving the landing screen. Each data class pairs a destination
 * action id with an argument Bundle, which is rebuilt every time `arguments` is read. The
 * companion factories return these actions typed as NavDirections.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R

/**
 * Has a private constructor and is used only through its nested classes and companion.
 */
class AndromedaOrderBankIdLandingFragmentDirections private constructor() {
  public data class ToAndromedaOrderBankIdTermsFragment(
    public val isOrderToSameDevice: Boolean = true,
  ) : NavDirections {
    public override val actionId: Int = R.id.toAndromedaOrderBankIdTermsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key must match the argument name on the terms destination. When omitted, the value
        // defaults to true.
        result.putBoolean("isOrderToSameDevice", this.isOrderToSameDevice)
        return result
      }
  }

  public data class ToAndromedaOrderBankIdErrorFragment(
    public val `data`: AndromedaOrderBankIdErrorFragment2Data,
  ) : NavDirections {
    public override val actionId: Int = R.id.toAndromedaOrderBankIdErrorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Checks the declared class, not the instance, and tries Parcelable before Serializable.
        // If the class is neither, reading `arguments` throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          result.putParcelable("data", this.data as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          result.putSerializable("data", this.data as Serializable)
        } else {
          throw UnsupportedOperationException(AndromedaOrderBankIdErrorFragment2Data::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
      }
  }

  public companion object {
    /**
     * Action for [AndromedaOrderBankIdLandingFragment]
     */
    public fun toAndromedaOrderBankIdTermsFragment(isOrderToSameDevice: Boolean = true): NavDirections =
        ToAndromedaOrderBankIdTermsFragment(isOrderToSameDevice)

    public fun toAndromedaOrderBankIdErrorFragment(`data`: AndromedaOrderBankIdErrorFragment2Data):
        NavDirections = ToAndromedaOrderBankIdErrorFragment(data)
  }
}
