package se.belleto.calritix.feature.savingsinvestments.securities.options

import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDates
import se.belleto.calritix.savingsinvestments.model.SecurityQuote

/** Where the options screen goes: its strike date filter, its underlying filter or an option's order. */
sealed class OptionsViewEffect {
    data class NavigateToStrikeDatesFilter(val strikeDates: StrikeDates) : OptionsViewEffect()

    data class NavigateToUnderlyingFilter(val selectedInstrumentId: String) : OptionsViewEffect()

    /** An option tapped: its order (issue or close a covered call). */
    data class NavigateToOptionOrder(val option: SecurityQuote) : OptionsViewEffect()
}
