package se.belleto.calritix.feature.savingsinvestments.securities.options

import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDates

/** Where the options screen goes: its strike date filter or its underlying filter. */
sealed class OptionsViewEffect {
    data class NavigateToStrikeDatesFilter(val strikeDates: StrikeDates) : OptionsViewEffect()

    data class NavigateToUnderlyingFilter(val selectedInstrumentId: String) : OptionsViewEffect()
}
