/*
 * Builds the navigation action from the decide screen to the reason screen. The companion factory
 * wraps the edit data in a private action, and that action's arguments getter packs the data into
 * a new Bundle under "editUnemploymentData".
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData

public class CancelHealthLifeInsuranceDecideFragmentDirections private constructor() {
  private data class ToCancelHealthLifeReasonFragment(
    public val editUnemploymentData: HealthLifeEditUnemploymentInsuranceData
  ) : NavDirections {
    /**
     * Must match the action id in the navigation graph, or navigate cannot resolve it.
     */
    public override val actionId: Int = R.id.toCancelHealthLifeReasonFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type is checked at run time, and Parcelable is tried before Serializable. A type
        // that implements neither throws only when the arguments are read.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putParcelable("editUnemploymentData",
              this.editUnemploymentData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putSerializable("editUnemploymentData",
              this.editUnemploymentData as Serializable)
        } else {
          throw UnsupportedOperationException(HealthLifeEditUnemploymentInsuranceData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toCancelHealthLifeReasonFragment(editUnemploymentData: HealthLifeEditUnemploymentInsuranceData):
        NavDirections = ToCancelHealthLifeReasonFragment(editUnemploymentData)
  }
}
