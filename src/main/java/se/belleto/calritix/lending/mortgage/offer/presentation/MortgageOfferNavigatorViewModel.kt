package se.belleto.calritix.lending.mortgage.offer.presentation

import se.belleto.calritix.common.mvvm.BaseViewModel

/** The picker shows the same three cards to everyone. */
data object MortgageOfferNavigatorState

/** Where a card of the picker leads. */
sealed interface MortgageOfferNavigatorEffect {
    /** The mortgage offering guide. */
    data object NavigateToMoreAboutMortgage : MortgageOfferNavigatorEffect

    /** The bank's page about its solar panel loan. */
    data object NavigateToSolarPanelLoan : MortgageOfferNavigatorEffect

    /** The union loan application. */
    data object NavigateToUnionLoan : MortgageOfferNavigatorEffect
}

/** Turns a tap on one of the picker's cards into where it leads. */
class MortgageOfferNavigatorViewModel :
    BaseViewModel<MortgageOfferNavigatorState, MortgageOfferNavigatorEffect>(MortgageOfferNavigatorState) {

    fun onMoreAboutMortgageClick() = sendEffect(MortgageOfferNavigatorEffect.NavigateToMoreAboutMortgage)

    fun onSolarPanelLoanClick() = sendEffect(MortgageOfferNavigatorEffect.NavigateToSolarPanelLoan)

    fun onUnionLoanClick() = sendEffect(MortgageOfferNavigatorEffect.NavigateToUnionLoan)
}
