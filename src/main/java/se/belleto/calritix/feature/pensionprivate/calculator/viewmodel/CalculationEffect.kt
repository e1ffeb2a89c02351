package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

/** What the older calculator's view model tells its screen once. */
sealed class CalculationEffect {
    /** The bank did not answer ([statusCode] 0) or answered with that status. */
    data class NetworkError(val statusCode: Int) : CalculationEffect()
    data class ValidationError(val shouldScrollToStart: Boolean) : CalculationEffect()
    object CustomerAgeSuccess : CalculationEffect()
    object CalculationSuccess : CalculationEffect()
    object CalculationFormStateChange : CalculationEffect()
    object CalculationFormStateExtendedChange : CalculationEffect()
}
