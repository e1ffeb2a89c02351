/*
 * Describes the navigation from the add-other-loan screen to a list picker, passing one config
 * object in a Bundle under the key "config". The private constructor and empty companion leave the
 * nested data class as the way to build this direction.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerConfig

class MortgageMoreAddOtherLoanOrCreditFragmentDirections private constructor() {
  data class ToUclListPicker(
    val config: UCLListPickerConfig
  ) : NavDirections {
    public override val actionId: Int = R.id.toUclListPicker

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Stored as Parcelable if the config class is one, else as Serializable. If it is neither,
        // reading arguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(UCLListPickerConfig::class.java)) {
          result.putParcelable("config", this.config as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UCLListPickerConfig::class.java)) {
          result.putSerializable("config", this.config as Serializable)
        } else  {
          throw UnsupportedOperationException(UCLListPickerConfig::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object
}
