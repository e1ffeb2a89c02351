/*
 * Wraps the share order screen's single EtiTradingArgs for navigation: toBundle stores it under
 * "tradingArgs" and fromBundle reads it back, throwing IllegalArgumentException when it is absent.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingArgs

/** The argument of [SecurityTradingBuySellFragment3]: the order to enter. */
data class SecurityTradingBuySellFragment3Args(val tradingArgs: EtiTradingArgs) : NavArgs {

    /**
     * Returns the held instance itself, not a new object.
     */
    fun toTradingArgs(): EtiTradingArgs = tradingArgs

    fun toBundle(): Bundle = Bundle().apply { putParcelable("tradingArgs", tradingArgs) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SecurityTradingBuySellFragment3Args {
            // The class loader is set so the app's parcelable class can be unparcelled; the typed
            // getter is used from API 33 and the deprecated one before that.
            bundle.classLoader = SecurityTradingBuySellFragment3Args::class.java.classLoader
            val tradingArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("tradingArgs", EtiTradingArgs::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable("tradingArgs")
            } ?: throw IllegalArgumentException("Argument \"tradingArgs\" is missing and does not have an android:defaultValue")
            return SecurityTradingBuySellFragment3Args(tradingArgs)
        }
    }
}
