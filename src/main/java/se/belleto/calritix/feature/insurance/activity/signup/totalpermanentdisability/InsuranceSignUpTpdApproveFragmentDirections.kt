/*
 * Turns arguments for this screen's two outgoing navigation actions into NavDirections objects
 * that NavController.navigate accepts. Each companion function wraps its argument in a data class
 * that pairs a fixed action id with a Bundle. Every read of arguments builds a new Bundle, under
 * keys the destinations read back by the same names.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class InsuranceSignUpTpdApproveFragmentDirections private constructor() {
  public companion object {
    /**
     * editMode tells the handle-application screen whether an edit or a new sign-up came before
     * it.
     */
    public fun toHandleApplicationFragment(editMode: Boolean): NavDirections =
        ToHandleApplicationFragment(editMode)

    public fun toHealthLifeDocumentsFragment(documentsData: HealthLifeInsuranceDocumentsData):
        NavDirections = ToHealthLifeDocumentsFragment(documentsData)
  }

  public data class ToHandleApplicationFragment(
    public val editMode: Boolean
  ) : NavDirections {
    public override val actionId: Int = R.id.toHandleApplicationFragment

    /**
     * Stores editMode as a boolean under the key "editMode".
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("editMode", this.editMode)
        return result
      }
  }

  public data class ToHealthLifeDocumentsFragment(
    public val documentsData: HealthLifeInsuranceDocumentsData
  ) : NavDirections {
    public override val actionId: Int = R.id.toHealthLifeDocumentsFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is made at runtime on the class: Parcelable wins over Serializable, and a
        // class that is neither throws UnsupportedOperationException whenever arguments is read.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putParcelable("documentsData", this.documentsData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putSerializable("documentsData", this.documentsData as Serializable)
        } else {
          throw UnsupportedOperationException(HealthLifeInsuranceDocumentsData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
