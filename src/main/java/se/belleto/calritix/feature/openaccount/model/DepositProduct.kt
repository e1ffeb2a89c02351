package se.belleto.calritix.feature.openaccount.model

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.Links

/**
 * A deposit product the bank opens accounts of in the older open-account flow, as it answers
 * GET deposit/products/{productType}: its name, type and rate, the highlights the name step lists, whether
 * the customer may open one (else the bank's [errorMessage] why not), the KYC the bank asks for first
 * (its customer-onboarding type, e.g. ESAVING_ACCOUNT) and the link that goes on (`next`).
 */
class DepositProduct(
    @JvmField val name: String? = null,
    val productType: String? = null,
    private val rate: String? = null,
    private val highlights: List<String>? = null,
    private val openable: Boolean = false,
    private val errorMessage: String? = null,
    private val kycType: String? = null,
    private val links: Links? = null,
) : HttpResponse() {

    val nextLink: Link? get() = links?.get("next")

    fun getName(): String? = name

    fun getRate(): String? = rate

    fun productHighlights(): List<String> = highlights.orEmpty()

    fun isOpenable(): Boolean = openable

    fun getErrorMessage(): String? = errorMessage

    fun getKycUrl(): String? = kycType
}

/** A document of a product's terms: its [name] and where it is read ([url]); [id] names it at the bank. */
class ProductTerms(
    @JvmField val name: String? = null,
    val url: String? = null,
    val id: String? = null,
) {
    fun getName(): String? = name
}

/** A group of terms documents under its [title]. */
class TermsCollection(val terms: List<ProductTerms>? = null, val title: String? = null)

/** The account the bank opened: its name and number. */
class DepositAccount(val name: String? = null, val fullyFormattedNumber: String? = null)
