/*
 * Builds the navigation action from the Humanfonden form to the organisation picker and packs the
 * optional current selection and the organisation list into a Bundle. The private data class holds
 * both arguments, and the companion factory is the only way to create one. Equality and hashing
 * compare the array by content, so two actions with equal lists are treated as equal.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.HumanfondenResponse

class HumanfondenFragmentDirections private constructor() {
  private data class ToHumanfondenOrganisationsFragment(
    public val selectedOrganisation: HumanfondenResponse?,
    public val organisations: Array<HumanfondenResponse>,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toHumanfondenOrganisationsFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Chooses the Bundle method at runtime from the types HumanfondenResponse implements. A
        // null selection is still written under the key, and a type that implements neither
        // interface throws.
        if (Parcelable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putParcelable("selectedOrganisation",
              this.selectedOrganisation as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(HumanfondenResponse::class.java)) {
          result.putSerializable("selectedOrganisation",
              this.selectedOrganisation as Serializable?)
        } else {
          throw UnsupportedOperationException(HumanfondenResponse::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putParcelableArray("organisations", this.organisations)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ToHumanfondenOrganisationsFragment

      if (selectedOrganisation != other.selectedOrganisation) return false
      // A data class compares arrays by reference, so contentEquals is used to compare the
      // elements instead.
      if (!organisations.contentEquals(other.organisations)) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = selectedOrganisation?.hashCode() ?: 0
      // Uses the usual 31-multiplier combination. The content hash keeps it consistent with the
      // content-based equals.
      result = 31 * result + organisations.contentHashCode()
      return result
    }

    public override fun toString(): String {
      val argumentsString = organisations.contentToString()
      return "ToHumanfondenOrganisationsFragment(selectedOrganisation=$selectedOrganisation, organisations=${argumentsString})"
    }
  }

  public companion object {
    public fun toHumanfondenOrganisationsFragment(selectedOrganisation: HumanfondenResponse?,
        organisations: Array<HumanfondenResponse>): NavDirections =
        ToHumanfondenOrganisationsFragment(selectedOrganisation, organisations)
  }
}
