/*
 * Immutable snapshot of the corporate actions screen; the view model replaces it through copy, and
 * sortTextRes defaults to the date label.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui

import se.sparbankerna.calritix.R

data class State(
    val isLoading: Boolean,
    val sortOrderDescending: Boolean,
    val sortTextRes: Int = R.string.generic_date,
    val sortIconRes: Int,
    val corporateActions: List<CorporateAction>,
    val generalErrors: List<CorporateActionText>
)
