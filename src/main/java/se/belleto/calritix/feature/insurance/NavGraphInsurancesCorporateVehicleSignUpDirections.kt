package se.belleto.calritix.feature.insurance

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.common.model.RelatedDocumentData

public class NavGraphInsurancesCorporateVehicleSignUpDirections private constructor() {
  public companion object {
    public fun toDocuments(relatedDocuments: RelatedDocumentData): NavDirections =
        ToDocumentsFragment(relatedDocuments)

    /**
     * Carries only the R.id.cancel action id and no arguments.
     */
    public fun toCancel(): ActionOnlyNavDirections = ActionOnlyNavDirections(R.id.cancel)
  }

  class ToDocumentsFragment(
    public val relatedDocuments: RelatedDocumentData,
  ) : NavDirections {
    override val actionId: Int = R.id.toDocumentsFragment

    override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The type check runs on each read of arguments. If RelatedDocumentData implements neither
        // interface, that read throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(RelatedDocumentData::class.java)) {
          result.putParcelable("relatedDocuments", this.relatedDocuments as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(RelatedDocumentData::class.java)) {
          result.putSerializable("relatedDocuments", this.relatedDocuments as Serializable)
        } else {
          throw UnsupportedOperationException(RelatedDocumentData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ToDocumentsFragment) {
        return false
      }
      // Two actions are equal when their documents compare equal with ==. hashCode uses the same
      // field, so equal actions share a hash.
      if (this.relatedDocuments != other.relatedDocuments) {
        return false
      }
      return true
    }

    override fun hashCode(): Int {
      return this.relatedDocuments.hashCode()
    }

    override fun toString(): String {
      return "ToDocumentsFragment(relatedDocuments=" + this.relatedDocuments + ")"
    }
  }
}
