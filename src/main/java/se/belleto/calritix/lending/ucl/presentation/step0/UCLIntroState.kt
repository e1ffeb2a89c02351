package se.belleto.calritix.lending.ucl.presentation.step0

import se.belleto.calritix.lending.ucl.domain.model.RedeemLoansCustomerType

/** Something for the screen to act on once: [Value] until the view model clears it. */
sealed class EventState<out T> {
    object None : EventState<Nothing>()
    data class Value<T>(val value: T) : EventState<T>()
}

/** Which redemption sheet to show: what kind of customer the applicant is. */
data class RedeemInfo(val info: RedeemLoansCustomerType?)

/**
 * The intro of the unsecured loan flow: while [isDataLoading] the applicant's checks are fetched;
 * then [introEvent] carries the checked state, which either blocks the application
 * ([hasOpenLoanError], [showRestrictedEmployeeBlockingScreen]) or starts it.
 */
data class UCLIntroState(
    val isDataLoading: Boolean = true,
    val isUnionFlow: Boolean = false,
    val hasOpenLoanError: Boolean = false,
    val showRestrictedEmployeeBlockingScreen: Boolean = false,
    val askNinNumber: Boolean = false,
    val introEvent: EventState<UCLIntroState> = EventState.None,
    val redeemInfoEvent: EventState.Value<RedeemInfo>? = null,
)
