package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.monthlysavings.model.SearchFundData

/** The fund search's arguments: [searchFundData] when it changes the funds of a saving, null for a new saving. */
data class SearchFundFragmentArgs(val searchFundData: SearchFundData? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFundFragmentArgs {
            bundle.classLoader = SearchFundFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return SearchFundFragmentArgs(bundle.getSerializable("searchFundData") as SearchFundData?)
        }
    }
}
