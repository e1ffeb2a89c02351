package se.belleto.calritix.feature.youthtoadultconcept.model

import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount

/**
 * The bank's offer of its adult customer concept to a youth customer: the customer's [accounts] to
 * pay it from, the [concept] with its price, the prices of the products' parts, and the services
 * the customer has already.
 */
data class QuestionnaireResponse(
    val flowId: String? = null,
    val accounts: List<CustomerAccount>? = null,
    val concept: Concept? = null,
    val productPrices: List<ProductPrices>? = null,
    val hasTelephoneService: Boolean = false,
    val hasCardService: Boolean = false
)

/** The concept: what it costs ([price]) and the products it includes; [termsUrl] is its terms. */
data class Concept(
    val name: String? = null,
    val price: Price? = null,
    val termsUrl: String? = null,
    val includedProducts: List<IncludedProduct>? = null
)

data class IncludedProduct(val productCode: String? = null)

/** The prices of the part [productPart] of [product]. */
data class ProductPrices(
    val product: ProductEnum? = null,
    val productPart: ProductPartEnum? = null,
    val prices: List<Price>? = null
)
