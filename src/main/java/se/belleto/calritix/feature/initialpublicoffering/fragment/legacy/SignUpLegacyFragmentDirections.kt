/*
 * Builds the NavDirections for the three moves away from the sign-up screen, each pairing a
 * navigation action id with a Bundle of arguments. Callers go through the companion factories,
 * which return the private data classes typed only as NavDirections. Each class builds a fresh
 * Bundle every time arguments is read, keyed by its property names.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.ConfirmationViewData
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.LegacyAccount
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.PhoneNumber

/**
 * The private constructor leaves the companion factories as the only way to use this class.
 */
internal class SignUpLegacyFragmentDirections private constructor() {
  private data class ToAccountSelectionLegacyFragment(
    public val accounts: Array<LegacyAccount>,
    public val selectedAccountId: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toAccountSelectionLegacyFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // putParcelableArray accepts this array only because LegacyAccount is Parcelable, and a
        // null selectedAccountId is stored as a null string.
        result.putParcelableArray("accounts", this.accounts)
        result.putString("selectedAccountId", this.selectedAccountId)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ToAccountSelectionLegacyFragment

      // Arrays are compared by reference here, while hashCode hashes their contents. Two
      // directions built from equal but distinct arrays are therefore not equal.
      if (accounts != other.accounts) return false
      if (selectedAccountId != other.selectedAccountId) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = accounts.contentHashCode()
      result = 31 * result + (selectedAccountId?.hashCode() ?: 0)
      return result
    }
  }

  private data class ToConfirmationLegacyFragment(
    public val args: ConfirmationViewData
  ) : NavDirections {
    public override val actionId: Int = R.id.toConfirmationLegacyFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type check runs each time arguments is read. If ConfirmationViewData were neither
        // Parcelable nor Serializable, the throw would happen when navigating, not when the
        // direction is created.
        if (Parcelable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          result.putParcelable("args", this.args as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          result.putSerializable("args", this.args as Serializable)
        } else {
          throw UnsupportedOperationException(ConfirmationViewData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ToConfirmationLegacyFragment

      if (args != other.args) return false

      return true
    }

    /**
     * Only the wrapped view data decides equality and hash, so two directions holding equal data
     * count as the same.
     */
    public override fun hashCode(): Int = args.hashCode()
  }

  private data class ToPhoneNumberSelectionLegacyFragment(
    public val phoneNumbers: Array<PhoneNumber>,
    public val selectedPhoneNumberId: String?
  ) : NavDirections {
    public override val actionId: Int = R.id.toPhoneNumberSelectionLegacyFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key names match the argument names the phone number screen reads through its args.
        result.putParcelableArray("phoneNumbers", this.phoneNumbers)
        result.putString("selectedPhoneNumberId", this.selectedPhoneNumberId)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ToPhoneNumberSelectionLegacyFragment

      if (phoneNumbers != other.phoneNumbers) return false
      if (selectedPhoneNumberId != other.selectedPhoneNumberId) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = phoneNumbers.contentHashCode()
      result = 31 * result + (selectedPhoneNumberId?.hashCode() ?: 0)
      return result
    }
  }

  /**
   * Each factory only wraps its arguments without copying them. Because the Bundle is built later,
   * it reflects the array contents at the time arguments is read.
   */
  public companion object {
    public fun toAccountSelectionLegacyFragment(accounts: Array<LegacyAccount>,
        selectedAccountId: String?): NavDirections = ToAccountSelectionLegacyFragment(accounts,
        selectedAccountId)

    public fun toConfirmationLegacyFragment(args: ConfirmationViewData): NavDirections =
        ToConfirmationLegacyFragment(args)

    public fun toPhoneNumberSelectionLegacyFragment(phoneNumbers: Array<PhoneNumber>,
        selectedPhoneNumberId: String?): NavDirections =
        ToPhoneNumberSelectionLegacyFragment(phoneNumbers, selectedPhoneNumberId)
  }
}
