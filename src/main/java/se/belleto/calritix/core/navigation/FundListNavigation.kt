package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The fund list of the fund market, opened on one of its ready-made filters. */
object FundListNavigation {

    const val FILTERED_SEARCH_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.FilteredSearchActivity"
    const val EXTRA_FILTER = "se.belleto.calritix.core.navigation.FundListNavigation.extraFilter"
    const val EXTRA_TITLE = "se.belleto.calritix.core.navigation.FundListNavigation.extraTitle"

    /** The ready-made filters of the fund list. */
    enum class Filter {
        ALL_FUNDS,
        PERFORMANCE_3_MONTHS_FUNDS,
        PERFORMANCE_5_YEARS_FUNDS,
        SUSTAINABLE_FUNDS,
        INDEX_FUNDS,
        GUIDED_FUNDS,
        GLOBAL_FUNDS,
        LOWEST_FEE_FUNDS,
        NEW_ENERGY_FUNDS,
        NEW_TECHNOLOGY_FUNDS,
        SMALL_MID_CAP_FUNDS,
        SWEDEN_FUNDS,
        EASY_SELECT_FUND,
    }

    /** The fund list on [filter]; [title], when given, heads the list. */
    fun createIntent(context: Context, filter: Filter, title: String?): Intent =
        Navigator.createIntent(context, FILTERED_SEARCH_ACTIVITY)
            .putExtra(EXTRA_FILTER, filter.name)
            .putExtra(EXTRA_TITLE, title)

    /** The filter the list was opened on; all funds when none. */
    fun getFilter(intent: Intent): Filter =
        intent.getStringExtra(EXTRA_FILTER)?.let { name -> Filter.entries.firstOrNull { it.name == name } } ?: Filter.ALL_FUNDS
}
