/*
 * Describes the navigation action to the health and life documents screen: the action id plus a
 * bundle holding documentsData. The outer class only groups the action and can't be instantiated.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

public class InsuranceHealthLifeAboutAmountLifeFragmentDirections private constructor() {
  public companion object

  public data class ToHealthLifeDocumentsFragment(
    public val documentsData: HealthLifeInsuranceDocumentsData
  ) : NavDirections {
    public override val actionId: Int = R.id.toHealthLifeDocumentsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      @SuppressWarnings("unchecked", "deprecation")
      get() {
        // A fresh bundle is built on every read. The value goes under the key documentsData,
        // stored as Parcelable if the type implements it, else as Serializable; otherwise the
        // getter throws.
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)
            ) {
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
