/*
 * Defines the navigation action from the regular investments screen to fund order details and puts
 * its single RegularSavingData argument into a Bundle under the key "regularSavingData". The outer
 * class has a private constructor, so callers use only the nested action type.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.corp

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData

class RegularInvestmentFragmentDirections private constructor() {
  data class ToFundOrderDetailsFragment(
    val regularSavingData: RegularSavingData?
  ) : NavDirections {
    override val actionId: Int = R.id.toFundOrderDetailsFragment

    /**
     * A new Bundle is built on every read, and a null argument is stored as a null entry under the
     * same key.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is checked before Serializable, so a type that implements both is stored as a
      // parcelable; a type that implements neither leaves the bundle empty.
      if (Parcelable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
        result.putParcelable("regularSavingData", this.regularSavingData as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(RegularSavingData::class.java)) {
        result.putSerializable("regularSavingData", this.regularSavingData as Serializable?)
      }
      return result
    }
  }

  companion object
}
