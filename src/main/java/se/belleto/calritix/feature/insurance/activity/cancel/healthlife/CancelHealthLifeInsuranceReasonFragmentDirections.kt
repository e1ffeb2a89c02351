/*
 * Builds the navigation action from the reason step to the approve step. The insurance data and
 * the reasons are packed into a Bundle under the keys editUnemploymentData and reasons. The
 * private constructor and private action class mean callers can only get the action through the
 * companion function, which returns it as plain NavDirections.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData

class CancelHealthLifeInsuranceReasonFragmentDirections private constructor() {
  /**
   * As a data class with an Array property, its equals and hashCode compare the reasons array by
   * reference, not by content.
   */
  private data class ToCancelHealthLifeInsuranceApproveFragment(
    public val editUnemploymentData: HealthLifeEditUnemploymentInsuranceData,
    public val reasons: Array<String>,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.toCancelHealthLifeInsuranceApproveFragment

    public override val arguments: Bundle
      /**
       * The cast is checked at runtime, not at compile time, so the warning is suppressed.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is tried before Serializable. If the type implements neither, the exception
        // is thrown when arguments is read, not when the action is created.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putParcelable("editUnemploymentData", this.editUnemploymentData as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putSerializable("editUnemploymentData", this.editUnemploymentData as
              Serializable)
        } else {
          throw UnsupportedOperationException(HealthLifeEditUnemploymentInsuranceData::class.java.name
              + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // An empty array, as passed on the skip path, is stored as an empty array, not left out.
        result.putStringArray("reasons", this.reasons)
        return result
      }
  }

  public companion object {
    public fun toCancelHealthLifeInsuranceApproveFragment(editUnemploymentData: HealthLifeEditUnemploymentInsuranceData,
        reasons: Array<String>): NavDirections =
        ToCancelHealthLifeInsuranceApproveFragment(editUnemploymentData, reasons)
  }
}
