/*
 * Defines the navigation action from the about-income screen to the health-life documents screen,
 * carrying one documentsData argument. Each read of arguments builds a new Bundle, and a runtime
 * check of the data class picks Parcelable or Serializable storage.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData

class AboutIncomeInsuranceFragmentDirections {
  data class ToHealthLifeDocumentsFragment(
    val documentsData: HealthLifeInsuranceDocumentsData
  ) : NavDirections {
    override val actionId: Int = R.id.toHealthLifeDocumentsFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putParcelable("documentsData", this.documentsData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HealthLifeInsuranceDocumentsData::class.java)) {
          result.putSerializable("documentsData", this.documentsData as Serializable)
        } else {
          // Neither interface is present, so reading arguments throws at navigation time and not
          // when the direction is created.
          throw UnsupportedOperationException(HealthLifeInsuranceDocumentsData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object
}
