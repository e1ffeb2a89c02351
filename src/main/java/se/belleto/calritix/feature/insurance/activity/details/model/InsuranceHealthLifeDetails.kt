/*
 * Holds a health or life insurance as one Serializable object, so that it can travel whole in a
 * Bundle, and derives display texts from it. Amount texts fill string resources with amounts
 * formatted in Swedish style by money.
 */
package se.belleto.calritix.feature.insurance.activity.details.model

import java.io.Serializable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.insurance.healthlife.model.Action
import se.belleto.calritix.lib.insurance.healthlife.model.AmountType
import se.belleto.calritix.lib.insurance.healthlife.model.Beneficiary
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDetailsData
import se.belleto.calritix.lib.insurance.healthlife.model.InsuredAmount
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.lib.insurance.healthlife.model.Status

/** A health or life insurance as the bank describes it: product, insured customer, agreement, what may be done. */
internal class InsuranceHealthLifeDetails(
    private val status: Status? = null,
    private val product: Product,
    private val customer: Customer,
    private val detailsData: HealthLifeInsuranceDetailsData = HealthLifeInsuranceDetailsData(),
    private val beneficiary: Beneficiary? = null,
    private val documents: List<DocumentLink>? = null,
    private val actions: List<Action>? = null,
) : Serializable {

    /**
     * The nested types are Serializable too, since serializing the outer object serializes them as
     * well.
     */
    class Product(val productType: ProductType, val insuredAmount: InsuredAmount? = null) : Serializable

    class Customer(val fullName: String? = null, val customerId: String = "") : Serializable

    fun status(): Status? = status
    fun product(): Product = product
    fun customer(): Customer = customer
    fun detailsData(): HealthLifeInsuranceDetailsData = detailsData
    fun beneficiary(): Beneficiary? = beneficiary
    fun documents(): List<DocumentLink>? = documents
    /**
     * Null actions read as an empty list, while documents and beneficiary stay nullable.
     */
    fun actions(): List<Action> = actions.orEmpty()

    /** The insured amount: in kronor, or a share of the income. */
    fun amountText(): String? = product.insuredAmount?.let { insured ->
        insured.amount?.let {
            // INCOME puts the raw amount into the percent text, e.g. 80 gives "80". Any other
            // type, including null, uses the kronor text.
            if (insured.amountType == AmountType.INCOME) {
                getResourceString(R.string.health_life_insurance_details_amount_percent_of_income).format(it.toPlainString())
            } else {
                getResourceString(R.string.health_life_insurance_details_amount_kronor).format(money(it))
            }
        }
    }

    /** The first premium: what the insurance costs each month. */
    fun premiumAmount(): BigDecimal? = detailsData.payment?.premiums?.firstOrNull()?.price?.amount

    /**
     * Null when there is no first premium with a price. Otherwise it uses the same kronor text and
     * format as amountText.
     */
    fun costText(): String? = premiumAmount()?.let { getResourceString(R.string.health_life_insurance_details_amount_kronor).format(money(it)) }

    fun premiumText(): String = getResourceString(R.string.health_life_insurance_details_per_month)

    private companion object {
        // A fresh formatter is made on each call, with Swedish grouping and decimal comma and at
        // most two decimals, none forced. For example, 250.00 gives "250" and 1234.5 gives "1
        // 234,5".
        fun money(amount: BigDecimal): String = NumberFormat.getNumberInstance(Locale("sv", "SE")).apply {
            minimumFractionDigits = 0
            // Non-breaking spaces from the grouping become plain spaces; all other characters stay
            // as formatted.
            maximumFractionDigits = 2
        }.format(amount).replace('\u00a0', ' ')
    }
}
