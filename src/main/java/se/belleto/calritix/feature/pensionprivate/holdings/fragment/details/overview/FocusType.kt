/*
 * Lists the fund focus categories used as filter chips when adding funds to an allocation. Each
 * constant carries the string resource for its chip label, and declaration order fixes ordinal
 * values and iteration order in values().
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

/**
 * value is a string resource ID, not display text, so callers must resolve it with getString or an
 * equivalent before showing it.
 */
enum class FocusType(@StringRes val value: Int) {
    INTEREST(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_interest_chip),
    MIXED(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_mixed_chip),
    REGIONS(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_regions_chip),
    INDUSTRY(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_industry_chip),
    COMPANY_TYPE(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_company_type_chip),
    ALTERNATIVE(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_alternative_chip),
    FUND_COMPANY(R.string.pension_portfolio_change_allocation_add_funds_filter_focus_fund_company_chip)
}
