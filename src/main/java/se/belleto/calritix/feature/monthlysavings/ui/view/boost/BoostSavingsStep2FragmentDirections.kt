/*
 * Builds the navigation request from step 2 to step 3, carrying a BoostStepData under the key
 * boostStepData. A new bundle is built each time arguments is read. Parcelable storage is chosen
 * before Serializable when the class supports both.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData

class BoostSavingsStep2FragmentDirections private constructor() {

    data class ToStep3Fragment(val boostStepData: BoostStepData) : NavDirections {
        override val actionId: Int
            get() = R.id.toStep3Fragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // This checks the declared class, not the instance. If BoostStepData is neither
                // Parcelable nor Serializable, reading arguments throws instead of returning a
                // bundle.
                if (Parcelable::class.java.isAssignableFrom(BoostStepData::class.java)) {
                    result.putParcelable("boostStepData", boostStepData as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BoostStepData::class.java)) {
                    result.putSerializable("boostStepData", boostStepData as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        BoostStepData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    companion object
}
