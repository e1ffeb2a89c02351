/*
 * Defines the two navigation actions out of the youth landing screen. One goes to the get-BankID
 * screen with OrderBankIdGetBankIdArgs, and one goes to the error screen with
 * AndromedaOrderBankIdErrorFragment2Data. Each action stores its single argument in a Bundle under
 * a fixed key. It uses Parcelable or Serializable storage, chosen by the argument's declared type.
 * Equality and hashing depend only on that argument.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdGetBankIdArgs

/**
 * The private constructor leaves this class as a namespace for the nested actions and the
 * companion.
 */
class AndromedaOrderBankIdYouthLandingFragmentDirections private constructor() {
  public class ToAndromedaOrderBankIdGetBankIdFragment(
    public val getBankIdArgs: OrderBankIdGetBankIdArgs,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toAndromedaOrderBankIdGetBankIdFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on the declared class, not on the instance. Parcelable is tried first, so a
        // type that is both Parcelable and Serializable is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(OrderBankIdGetBankIdArgs::class.java)) {
          result.putParcelable("getBankIdArgs", this.getBankIdArgs as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OrderBankIdGetBankIdArgs::class.java)) {
          result.putSerializable("getBankIdArgs", this.getBankIdArgs as Serializable)
        } else {
          // Reached only when the type is neither. The exception is thrown when arguments is read
          // at navigation time, not when the action is built.
          throw UnsupportedOperationException(OrderBankIdGetBankIdArgs::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToAndromedaOrderBankIdGetBankIdFragment) return false
      if (this.getBankIdArgs != other.getBankIdArgs) return false
      return true
    }

    public override fun hashCode(): Int {
      // Uses only the argument's hashCode, consistent with equals comparing only that argument.
      return this.getBankIdArgs.hashCode()
    }

    public override fun toString(): String =
        "ToAndromedaOrderBankIdGetBankIdFragment(getBankIdArgs=${this.getBankIdArgs})"
  }

  public class ToAndromedaOrderBankIdErrorFragment(
    public val `data`: AndromedaOrderBankIdErrorFragment2Data,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toAndromedaOrderBankIdErrorFragment

    /**
     * Uses the same storage choice as the get-BankID action, under the key data, which the error
     * destination must read by that name.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          result.putParcelable("data", this.data as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AndromedaOrderBankIdErrorFragment2Data::class.java)) {
          result.putSerializable("data", this.data as Serializable)
        } else {
          throw UnsupportedOperationException(AndromedaOrderBankIdErrorFragment2Data::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToAndromedaOrderBankIdErrorFragment) return false
      // Two error actions are equal exactly when their data values are equal.
      if (this.data != other.data) return false
      return true
    }

    public override fun hashCode(): Int {
      return this.data.hashCode()
    }

    public override fun toString(): String =
        "ToAndromedaOrderBankIdErrorFragment(data=${this.data})"
  }

  public companion object
}
