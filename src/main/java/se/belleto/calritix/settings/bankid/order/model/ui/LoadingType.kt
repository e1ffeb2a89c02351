package se.belleto.calritix.settings.bankid.order.model.ui

/** Loading the whole page ([Initial]) or an action on it ([Partial]). */
sealed interface LoadingType {
    data object Initial : LoadingType
    data object Partial : LoadingType
}
