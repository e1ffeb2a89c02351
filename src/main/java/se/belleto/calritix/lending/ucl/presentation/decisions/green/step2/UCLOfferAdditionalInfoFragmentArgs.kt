/*
 * Carries the offer to the additional information screen (step 2) in a Bundle under the key
 * "offer"; toBundle and fromBundle must use the same key.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/** The arguments of the offer's additional information (step 2): the offer. */
data class UCLOfferAdditionalInfoFragmentArgs(val offer: UCLOffer) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("offer", offer) }

    /**
     * fromBundle throws when the offer is missing.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLOfferAdditionalInfoFragmentArgs =
            UCLOfferAdditionalInfoFragmentArgs(BundleCompat.getParcelable(bundle, "offer", UCLOffer::class.java)!!)
    }
}
