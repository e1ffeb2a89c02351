/*
 * Holds the navigation directions for the toAboutLivingSpaceEtc action, which carries an optional
 * insurance type. The arguments bundle is built each time it is read.
 */
package se.belleto.calritix.feature.insurance.activity.signup.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceType

internal class InsurancesSignUpConfirmPropertyInformationFragmentDirections private constructor() {
  private data class ToAboutLivingSpaceEtc(
    val insuranceType: InsuranceType? = null
  ) : NavDirections {
    override val actionId: Int = R.id.toAboutLivingSpaceEtc

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The insurance type is stored under "insuranceType" as Parcelable if its class implements
        // that, otherwise as Serializable. If it implements neither, the bundle has no entry for
        // it.
        if (Parcelable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          result.putParcelable("insuranceType", this.insuranceType as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(InsuranceType::class.java)) {
          result.putSerializable("insuranceType", this.insuranceType as Serializable?)
        }
        return result
      }
  }
}
