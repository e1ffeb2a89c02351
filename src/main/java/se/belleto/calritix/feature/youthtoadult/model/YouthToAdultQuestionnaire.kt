package se.belleto.calritix.feature.youthtoadult.model

import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.belleto.calritix.lib.youthtoadultlib.model.PeriodicityEnum

/** What the bank tells a youth customer about becoming an adult customer, with the prices of the services. */
data class QuestionnaireResponse(
    val flowId: String? = null,
    /** The step where the customer stopped last time; "1" when the contact details are missing. */
    val lastQuestionIndex: String? = null,
    val isYoungerThanAdult: Boolean = false,
    val personalServiceName: String? = null,
    val customerInformation: CustomerInformation? = null,
    val productPrices: List<ProductPrice>? = null
)

data class CustomerInformation(val accounts: List<CustomerAccount>? = null)

/** A product's [price] (an amount in kronor, as text) per [periodicity]. */
data class ProductPrice(
    val productType: YouthProductsEnum? = null,
    val price: String? = null,
    val periodicity: PeriodicityEnum? = null
)
