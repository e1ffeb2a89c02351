/*
 * Each list category on the insurance overview carries the string resource used as its section
 * title, and INCOMPLETE and PENDING share the same application title.
 */
package se.belleto.calritix.feature.insurance.activity.overview.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class InsuranceListType(
    @StringRes val resId: Int
) {
    ACTIVE(R.string.overview_list_current_insurances_title),
    FUTURE(R.string.overview_list_future_insurances_title),
    CANCELLED(R.string.overview_list_cancelled_insurances_title),
    INCOMPLETE(R.string.overview_list_application_insurances_title),
    PENDING(R.string.overview_list_application_insurances_title),
    QUOTES(R.string.overview_list_quote_insurances_title)
}
