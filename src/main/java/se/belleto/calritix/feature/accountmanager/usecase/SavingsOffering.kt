package se.belleto.calritix.feature.accountmanager.usecase

import se.belleto.calritix.feature.accountmanager.model.common.OpenAccountProduct

/** The savings products the savings overview shows, by their product id at the bank. */
enum class SavingsOfferingAvailableProduct(val productId: String) {
    ESAVING_ACCOUNT("ESAVING_ACCOUNT"),
    FIXED_RATE_ACCOUNT("FIXED_RATE_ACCOUNT"),
    SPARKONTO_PLUS("SPARKONTO_PLUS"),
}

/** Whether the bank's offerings are being loaded, there are none, or there are some. */
enum class SavingsOfferingInfoState { LOADING, NO_OFFERINGS, OFFERINGS }

/** The offerings, each under its product id, in the bank's order. */
data class SavingsOfferings(
    val infoState: SavingsOfferingInfoState = SavingsOfferingInfoState.LOADING,
    val products: Map<String, OpenAccountProduct> = emptyMap(),
)
