/*
 * Builds the navigation action from the decide step to the reason step, packing the insurance data
 * into a bundle under the key editUnemploymentData. A fresh bundle is made on each read of
 * arguments, and how the data is stored depends on whether HealthLifeEditUnemploymentInsuranceData
 * implements Parcelable or Serializable.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.unemployment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData

/**
 * The private constructor keeps this class a namespace; callers get directions only through the
 * companion function.
 */
public class CancelUnemploymentInsuranceDecideFragmentDirections private constructor() {
  public data class ToCancelUnemploymentReasonFragment(
    public val editUnemploymentData: HealthLifeEditUnemploymentInsuranceData
  ) : NavDirections {
    public override val actionId: Int = R.id.toCancelUnemploymentReasonFragment

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both is stored as Parcelable; a type
        // implementing neither makes every read of arguments throw.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putParcelable("editUnemploymentData", this.editUnemploymentData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeEditUnemploymentInsuranceData::class.java)) {
          result.putSerializable("editUnemploymentData", this.editUnemploymentData as
              Serializable)
        } else {
          throw UnsupportedOperationException(HealthLifeEditUnemploymentInsuranceData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun toCancelUnemploymentReasonFragment(editUnemploymentData: HealthLifeEditUnemploymentInsuranceData): NavDirections =
        ToCancelUnemploymentReasonFragment(editUnemploymentData)
  }
}
