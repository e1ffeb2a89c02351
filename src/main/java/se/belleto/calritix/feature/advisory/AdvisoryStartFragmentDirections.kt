/*
 * Builds the action to the info card's page, with the tapped card stored under the key that
 * AdvisoryInfoFragmentArgs reads.
 */
package se.belleto.calritix.feature.advisory

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType

/** Directions from AdvisoryStartFragment. */
class AdvisoryStartFragmentDirections private constructor() {

    /** To the info card's page. */
    data class ToAdvisoryInfoFragment(val infoCardType: InfoCardType) : NavDirections {
        override val actionId: Int = R.id.toAdvisoryInfoFragment

        /**
         * A new Bundle is built on each read, with the same key and serializable form that
         * fromBundle expects.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("infoCardType", infoCardType) }
    }
}
