/*
 * Maps each sort option's string resource id to the SortProperty it selects, so a stored resource
 * id can be turned into a sort order. Ten options cover name, 3-month and 5-year performance, fee
 * and risk, each in both directions.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import se.sparbankerna.calritix.R

/**
 * Looking up an id that is not a key here returns null.
 */
val sortPropertyMap: Map<Int, SortProperty> = mapOf(
    R.string.sni_filtered_search_sort_alphabetically to SortProperty.NAME_ASC,
    R.string.sni_filtered_search_sort_alphabetically_reverse to SortProperty.NAME_DESC,
    R.string.sni_filtered_search_sort_performance_3_months_descending to SortProperty.THREE_MONTHS_DESC,
    R.string.sni_filtered_search_sort_performance_3_months_ascending to SortProperty.THREE_MONTHS_ASC,
    R.string.sni_filtered_search_sort_performance_5_years_descending to SortProperty.FIVE_YEARS_DESC,
    R.string.sni_filtered_search_sort_performance_5_years_ascending to SortProperty.FIVE_YEARS_ASC,
    R.string.sni_filtered_search_sort_fee_descending to SortProperty.FEE_DESC,
    R.string.sni_filtered_search_sort_fee_ascending to SortProperty.FEE_ASC,
    R.string.sni_filtered_search_sort_risk_descending to SortProperty.RISK_DESC,
    R.string.sni_filtered_search_sort_risk_ascending to SortProperty.RISK_ASC
)
