package se.belleto.calritix.lending.ucl.presentation.decisions.expired

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer

/** The arguments of the expired offer: the bank's lapsed offer, as the navigator read it. */
data class UCLExpiredFragmentArgs(val loanInfo: UCLOffer? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UCLExpiredFragmentArgs =
            UCLExpiredFragmentArgs(BundleCompat.getParcelable(bundle, "loanInfo", UCLOffer::class.java))
    }
}
