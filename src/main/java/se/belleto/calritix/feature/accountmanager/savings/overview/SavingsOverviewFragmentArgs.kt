package se.belleto.calritix.feature.accountmanager.savings.overview

import android.os.Bundle
import androidx.navigation.NavArgs

/** The savings overview's argument "destinationProductId": the product to go on to opening at once, if any. */
data class SavingsOverviewFragmentArgs(val destinationProductId: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("destinationProductId", destinationProductId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SavingsOverviewFragmentArgs = SavingsOverviewFragmentArgs(bundle.getString("destinationProductId"))
    }
}
