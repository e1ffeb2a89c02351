/*
 * Carries the fragment's one parcelable argument under the key "data". [toBundle] writes it and
 * [fromBundle] reads it back.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs

/** The argument of [MarketListInstrumentsFragment], as `MarketOverviewFragmentDirections.toMarketListInstrumentsFragment` passes it. */
data class MarketListInstrumentsFragmentArgs(val data: MarketListInstrumentsFragment.MarketListInstrumentsFragmentData) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("data", data) }

    companion object {
        /**
         * Makes fromBundle callable from Java as a static method.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MarketListInstrumentsFragmentArgs {
            // The class loader lets the bundle unmarshal the fragment's parcelable data class.
            bundle.classLoader = MarketListInstrumentsFragmentArgs::class.java.classLoader
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("data", MarketListInstrumentsFragment.MarketListInstrumentsFragmentData::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable("data")
            } ?: throw IllegalArgumentException("Argument \"data\" is missing and does not have an android:defaultValue")
            return MarketListInstrumentsFragmentArgs(data)
        }
    }
}
