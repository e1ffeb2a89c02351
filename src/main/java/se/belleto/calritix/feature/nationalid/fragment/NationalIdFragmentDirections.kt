/*
 * Builds the navigation action to the add-or-edit citizenship screen. It puts the optional
 * selected citizenship into the argument bundle under "selectedCitizenship" and pairs it with the
 * destination action id.
 */
package se.belleto.calritix.feature.nationalid.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.nationalid.viewmodel.CitizenshipUiData

class NationalIdFragmentDirections private constructor() {
  data class ToAddOrEditCitizenshipFragment(
    val selectedCitizenship: CitizenshipUiData?
  ) : NavDirections {
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first. If CitizenshipUiData is neither Parcelable nor
        // Serializable, the bundle comes back without the argument, even when a citizenship was
        // given.
        if (Parcelable::class.java.isAssignableFrom(CitizenshipUiData::class.java)) {
          result.putParcelable("selectedCitizenship", this.selectedCitizenship)
        } else if (Serializable::class.java.isAssignableFrom(CitizenshipUiData::class.java)) {
          result.putSerializable("selectedCitizenship",
              this.selectedCitizenship as Serializable?)
        }
        return result
      }

    override val actionId: Int
      get() = R.id.toAddOrEditCitizenshipFragment
  }

  companion object
}
