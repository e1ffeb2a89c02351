/*
 * Builds the navigation action that opens the data picker from the settings step. It packs the
 * picker data into the argument bundle under the key "pickerData". A runtime type check decides
 * whether the data is stored as a Parcelable or a Serializable.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R

/**
 * The private constructor leaves the companion factory as the only way to build directions.
 */
class ExtendFixedRateAccountSettingsFragmentDirections private constructor() {
  private data class ToDataPicker(
    val pickerData: ExtendFixedRateAccountPickerNavigationData
  ) : NavDirections {
    override val actionId: Int = R.id.toDataPicker

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked before Serializable. A type that is neither throws, but only when
        // the arguments are read.
        if (Parcelable::class.java.isAssignableFrom(ExtendFixedRateAccountPickerNavigationData::class.java)) {
          result.putParcelable("pickerData", this.pickerData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ExtendFixedRateAccountPickerNavigationData::class.java)) {
          result.putSerializable("pickerData",
              this.pickerData as Serializable)
        } else {
          throw UnsupportedOperationException(ExtendFixedRateAccountPickerNavigationData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun toDataPicker(pickerData: ExtendFixedRateAccountPickerNavigationData): NavDirections =
        ToDataPicker(pickerData)
  }
}
