package se.belleto.calritix.feature.transactions.search

import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity

/**
 * A filter of the transactions' search ("extraSearchFilterType": the amounts, "filterTypeAmount"), opened with the
 * search's filter ("extraSearchFilter") and count ("extraMaxTransactionCount"); the filter screen hands the chosen
 * filter back.
 */
class SearchFilterActivity : AwesomeActivity() {

    override fun getLayoutResId() = R.layout.activity_search_filter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = when (intent.getStringExtra("extraSearchFilterType")) {
            "filterTypeAmount" -> SearchFilterAmountFragment()
            else -> return finish()
        }
        title = fragment.headerConfig.title
        if (savedInstanceState != null) return
        fragment.arguments = bundleOf(
            SearchFilterFragment.ARGUMENT_SEARCH_FILTER to IntentCompat.getParcelableExtra(intent, "extraSearchFilter", SearchFilter::class.java),
            SearchFilterFragment.ARGUMENT_DEFAULT_TOTAL_COUNT to intent.getIntExtra("extraMaxTransactionCount", 0),
        )
        supportFragmentManager.beginTransaction().replace(R.id.search_filter_container, fragment).commit()
    }
}
