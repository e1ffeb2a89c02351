/*
 * Builds the navigation actions that leave the life-insurance approve screen. Each action data
 * class pairs an action id from R.id with an argument Bundle that is created anew on every read of
 * `arguments`. The companion factory gives the handle-application action with edit mode switched
 * off.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class InsuranceSignUpLifeApproveFragmentDirections private constructor() {
  companion object {
    /**
     * Always passes false, so a screen reached this way opens in its non-edit mode.
     */
    fun toHandleApplication(): NavDirections = ToHandleApplicationFragment(false)
  }

  data class ToHealthLifeDocumentsFragment(
    val documentsData: HealthLifeInsuranceDocumentsData
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored as a
        // Parcelable under the same "documentsData" key.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putParcelable("documentsData", this.documentsData as Parcelable)
        } else
            if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putSerializable("documentsData", this.documentsData as Serializable)
        } else {
          // Reached only at runtime, when the argument is read, if the type implements neither
          // interface.
          throw UnsupportedOperationException(HealthLifeInsuranceDocumentsData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override val actionId: Int
      get() = R.id.toHealthLifeDocumentsFragment
  }

  data class ToHandleApplicationFragment(
    val editMode: Boolean
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key string must match the one the destination reads back.
        result.putBoolean("editMode", this.editMode)
        return result
      }

    override val actionId: Int
      get() = R.id.toHandleApplicationFragment
  }
}
