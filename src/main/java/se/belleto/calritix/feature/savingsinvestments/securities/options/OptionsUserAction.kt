package se.belleto.calritix.feature.savingsinvestments.securities.options

import se.belleto.calritix.savingsinvestments.model.SecurityQuote

/** What the customer does on the options screen. */
sealed class OptionsUserAction {
    /** The tab of the call options (0) or the put options (1). */
    data class SelectTab(val position: Int) : OptionsUserAction()

    /** The options whose names hold [query]. */
    data class Search(val query: String) : OptionsUserAction()

    data class SelectOption(val option: SecurityQuote) : OptionsUserAction()

    /** A tap on the underlying's row: choose another underlying. */
    data class SelectUnderlying(val quote: SecurityQuote) : OptionsUserAction()

    object NavigateToUnderlyingFilter : OptionsUserAction()

    /** The underlying filter's strike date row: choose the strike date. */
    object NavigateToFilter : OptionsUserAction()

    object SortByDescending : OptionsUserAction()

    object SortByAscending : OptionsUserAction()
}
