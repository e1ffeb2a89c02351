/*
 * Describes the navigation action to the event detail screen as an action id plus a bundle holding
 * the offer description, which CorporateActionEventDetailFragment reads back through navArgs.
 */
package se.belleto.calritix.feature.corporateaction.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class CorporateActionFragmentDirections {
    data class ToCorporateActionEventDetailFragment(val offerDescription: String) : NavDirections {
        override val actionId: Int
            get() = R.id.toCorporateActionEventDetailFragment
        override val arguments
            get() = Bundle().apply {
                // A new bundle is built on each read; the key must match the detail screen's
                // argument name or the value will not be found.
                putString("offerDescription", this@ToCorporateActionEventDetailFragment.offerDescription)
            }
    }

    companion object
}
