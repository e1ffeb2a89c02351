package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** The two chips of the buy by allocation's transfer date, in their order: as soon as possible, or a date chosen. */
enum class TransferDateChip(@StringRes val text: Int) {
    AS_SOON_AS_POSSIBLE_CHIP(R.string.pension_portfolio_buy_according_to_allocation_as_soon_as_possible),
    SELECT_DATE_CHIP(R.string.pension_portfolio_buy_according_to_allocation_select_date),
}
