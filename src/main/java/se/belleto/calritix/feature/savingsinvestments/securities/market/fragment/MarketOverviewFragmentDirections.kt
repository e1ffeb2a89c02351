/*
 * Builds the navigation action from the market overview to a full market list. The companion's
 * factory wraps the list's data in a private NavDirections. That object names the action and
 * builds its arguments Bundle through MarketListInstrumentsFragmentArgs, building it anew each
 * time the arguments are read.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** The actions of the market overview that carry arguments: a full market list. */
class MarketOverviewFragmentDirections private constructor() {

    private data class ToMarketListInstrumentsFragment(
        val data: MarketListInstrumentsFragment.MarketListInstrumentsFragmentData
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toMarketListInstrumentsFragment

        override val arguments: Bundle
            get() = MarketListInstrumentsFragmentArgs(data).toBundle()
    }

    companion object {
        fun toMarketListInstrumentsFragment(data: MarketListInstrumentsFragment.MarketListInstrumentsFragmentData): NavDirections =
            ToMarketListInstrumentsFragment(data)
    }
}
