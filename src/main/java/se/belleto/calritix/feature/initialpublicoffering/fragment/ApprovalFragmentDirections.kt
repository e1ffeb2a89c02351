/*
 * Builds the two navigation actions that leave the approval screen, and each one packs its
 * argument into a Bundle under a fixed key. The class and both action types are private, so the
 * companion factories are the only way to get an action. Each action chooses between Parcelable
 * and Serializable storage by checking the argument's declared class at runtime, and it throws
 * when the class is neither. The key names, "paragraphs", "ipoExtras" and "args", are what the
 * destination fragments have to read.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.Arrays
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData

class ApprovalFragmentDirections private constructor() {
  private data class ToInformationAboutIPOsFragment(val paragraphs: Array<String>, val ipoExtras: InitialPublicOfferingIntentExtras) : NavDirections {
    override val actionId: Int = R.id.toInformationAboutIPOsFragment

    /**
     * A new Bundle is built on every read of arguments, so changes to the Bundle are not kept
     * between reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putStringArray("paragraphs", this.paragraphs)
        // The check is made on the declared class, not on the instance, so the same branch is
        // taken for every value of that type.
        if (Parcelable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
          result.putParcelable("ipoExtras", this.ipoExtras as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
          result.putSerializable("ipoExtras", this.ipoExtras as Serializable)
        } else {
          // Reached only when the type implements neither interface, and it fails when the Bundle
          // is built rather than when the action is created.
          throw UnsupportedOperationException(InitialPublicOfferingIntentExtras::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToInformationAboutIPOsFragment) return false
      if (this.paragraphs != other.paragraphs) return false
      if (this.ipoExtras != other.ipoExtras) return false
      return true
    }

    override fun hashCode(): Int {
      // Arrays.hashCode hashes the array's contents, so two arrays that hold the same strings give
      // the same hash.
      var result = Arrays.hashCode(this.paragraphs)
      result = 31 * result + this.ipoExtras.hashCode()
      return result
    }

    override fun toString(): String {
      // Arrays.toString prints the paragraph strings themselves rather than the array's identity.
      return "ToInformationAboutIPOsFragment(paragraphs=${Arrays.toString(this.paragraphs)}, ipoExtras=${this.ipoExtras})"
    }
  }

  private data class ToConfirmationFragment(val confirmationData: ConfirmationViewData) : NavDirections {
    override val actionId: Int = R.id.toConfirmationFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          // The argument is stored under the key "args", not under the property name, so the
          // confirmation screen must read "args".
          result.putParcelable("args", this.confirmationData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ConfirmationViewData::class.java)) {
          result.putSerializable("args", this.confirmationData as Serializable)
        } else {
          throw UnsupportedOperationException(ConfirmationViewData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ToConfirmationFragment) return false
      if (this.confirmationData != other.confirmationData) return false
      return true
    }

    override fun hashCode(): Int {
      var result = this.confirmationData.hashCode()
      return result
    }

    override fun toString(): String {
      return "ToConfirmationFragment(args=${this.confirmationData})"
    }
  }

  companion object {
    /**
     * Both factories return the action as a plain NavDirections, which is all that navigate needs.
     */
    public fun toInformationAboutIPOsFragment(paragraphs: Array<String>,
        ipoExtras: InitialPublicOfferingIntentExtras): NavDirections {
      return ApprovalFragmentDirections.ToInformationAboutIPOsFragment(paragraphs, ipoExtras)
    }

    public fun toConfirmationFragment(confirmationData: ConfirmationViewData): NavDirections {
      return ApprovalFragmentDirections.ToConfirmationFragment(confirmationData)
    }
  }
}
