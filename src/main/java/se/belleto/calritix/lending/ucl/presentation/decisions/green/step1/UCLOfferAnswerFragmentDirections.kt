/*
 * Builds the two navigation actions out of the offer's first screen. Each pairs an action id with
 * the offer, packed by the target screen's arguments class, so the target reads it back with that
 * class's fromBundle.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.UCLOfferAdditionalInfoFragmentArgs
import se.sparbankerna.calritix.R

/**
 * The constructor is private, so instances come only from the companion's factories.
 */
class UCLOfferAnswerFragmentDirections private constructor() {
    private data class ToUCLOfferAnswerDetailsFragment(val offer: UCLOffer) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLOfferAnswerDetailsFragment

        /**
         * Computed on each read: a fresh Bundle from the details arguments' toBundle.
         */
        override val arguments: Bundle
            get() = UCLOfferAnswerDetailsFragmentArgs(offer).toBundle()
    }

    private data class ToUCLOfferAdditionalInfoFragment(val offer: UCLOffer) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLOfferAdditionalInfoFragment

        override val arguments: Bundle
            get() = UCLOfferAdditionalInfoFragmentArgs(offer).toBundle()
    }

    companion object {
        fun toUCLOfferAdditionalInfoFragment(offer: UCLOffer): NavDirections = ToUCLOfferAdditionalInfoFragment(offer)

        fun toUCLOfferAnswerDetailsFragment(offer: UCLOffer): NavDirections = ToUCLOfferAnswerDetailsFragment(offer)
    }
}
