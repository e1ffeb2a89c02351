package se.belleto.calritix.savingsinvestments.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The orders a list of holdings can be sorted in, each with its label. */
enum class AssetSortType(@StringRes val stringRes: Int) {
    ALPHABETICALLY(R.string.pension_holdings_sort_alphabetically),
    VALUE(R.string.pension_holdings_sort_value),
    DEVELOPMENT(R.string.pension_holdings_sort_development),
}
