/*
 * Carries the offer to the details screen in a Bundle under the key "offer"; toBundle writes it
 * and fromBundle reads it back, so both must keep that key.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/** The arguments of the offer's details: the offer. */
data class UCLOfferAnswerDetailsFragmentArgs(val offer: UCLOffer) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("offer", offer) }

    /**
     * fromBundle throws when the bundle holds no offer.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLOfferAnswerDetailsFragmentArgs =
            UCLOfferAnswerDetailsFragmentArgs(BundleCompat.getParcelable(bundle, "offer", UCLOffer::class.java)!!)
    }
}
