package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import android.os.Bundle
import androidx.core.os.BundleCompat
import se.belleto.calritix.feature.transactions.search.SearchFilter
import se.belleto.calritix.feature.transactions.search.SearchFilterFragment

/** Typed reads of the parcelables that screens hand each other in their arguments. */
object IntentExtrasReader {

    /** The transaction search's filter that a filter screen is opened with. */
    fun getSearchFilter(bundle: Bundle): SearchFilter? =
        BundleCompat.getParcelable(bundle, SearchFilterFragment.ARGUMENT_SEARCH_FILTER, SearchFilter::class.java)
}
