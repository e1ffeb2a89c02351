package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the disbursement page: none (it reads the customer's latest application at the bank). */
class UCLOfferDisbursementFragmentArgs : NavArgs {
    companion object {
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun fromBundle(bundle: Bundle): UCLOfferDisbursementFragmentArgs = UCLOfferDisbursementFragmentArgs()
    }
}
