/*
 * Holds the one navigation action out of step 2, to a redeemed credit's payment details, with its
 * arguments packed by their own toBundle.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails.UCLOfferRedemptionDetailsFragmentArgs
import se.sparbankerna.calritix.R

class UCLOfferAdditionalInfoFragmentDirections private constructor() {
    /** To the payment details of a credit the offer redeems. */
    data class ToUCLOfferRedemptionDetailsFragment(val args: UCLOfferRedemptionDetailsFragmentArgs) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLOfferRedemptionDetailsFragment

        /**
         * Rebuilt from args on each read, so the keys match what the details arguments' fromBundle
         * reads.
         */
        override val arguments: Bundle
            get() = args.toBundle()
    }
}
