package se.belleto.calritix.feature.accountmanager.open.sparkonto.plus

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs

private fun Bundle.openAccountNavArgs(): OpenAccountNavArgs =
    BundleCompat.getParcelable(this, "sparkontoPlusInfo", OpenAccountNavArgs::class.java) ?: OpenAccountNavArgs()

/** The name step's argument "sparkontoPlusInfo": the product opened, from the savings overview. */
data class SparkontoPlusFragmentArgs(val openAccountNavArgs: OpenAccountNavArgs) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SparkontoPlusFragmentArgs(bundle.openAccountNavArgs())
    }
}

/** The verify step's argument "sparkontoPlusInfo": the product opened and the name the account gets. */
data class SparkontoVerifyFragmentArgs(val sparkontoPlusInfo: OpenAccountNavArgs) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SparkontoVerifyFragmentArgs(bundle.openAccountNavArgs())
    }
}
