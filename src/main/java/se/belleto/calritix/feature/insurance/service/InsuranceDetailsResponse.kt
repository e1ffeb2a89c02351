package se.belleto.calritix.feature.insurance.service

import android.content.Context
import java.io.Serializable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.model.OtherBuilding
import se.belleto.calritix.feature.insurance.model.Periodicity

/**
 * The details of one home or vehicle insurance, as the details, about and quote screens show them.
 * Links are kept as the bank's addresses (strings), so the answer stays [Serializable] for the
 * screens' arguments.
 */
class InsuranceDetailsResponse(
    /** The heading of the insurance (its product name). */
    val headerPrimary: String? = null,
    val agreement: Agreement? = null,
    val vehicle: Vehicle? = null,
    /** What the insurance covers, one row a kind of damage. */
    val coverage: List<Cover>? = null,
    val residence: Residence? = null,
    val payment: Payment? = null,
    /** The name of the policy holder; the policy holder's page shows [customer]. */
    val policyHolder: String? = null,
    val customer: Customer? = null,
    val property: Property? = null,
    /** The terms of the insurance, as a document of the bank. */
    val addendum: String? = null,
    /** The insurance guide of each kind of agreement (HOME, CAR, ...). */
    private val insuranceGuides: Map<String, String>? = null,
    val reportDamageLink: ReportDamageLink? = null,
    val links: DetailLinks? = null,
    private val discounts: List<Discount>? = null,
    /** The documents of the insurance, listed by a quote's details. */
    val documents: List<se.belleto.calritix.feature.insurance.model.DocumentLink>? = null,
    /** Where the insurance is changed; null where the bank does not let it be changed in the app. */
    val editLink: String? = null
) : TdeRestResponse(), Serializable {

    /** The terms of the insurance; null where the answer holds none. */
    fun agreement(): Agreement? = agreement

    /** The insured vehicle; null for an insurance of no vehicle. */
    fun vehicle(): Vehicle? = vehicle

    fun customer(): Customer? = customer

    fun payment(): Payment? = payment

    /** The discounts of the price; none where the answer holds none. */
    fun discounts(): List<Discount> = discounts.orEmpty()

    /** The insurance guide of the agreement's kind, or null where the bank has none for it. */
    fun getInsuranceGuideByAgreementType(): String? = insuranceGuides?.get(agreement?.type?.name)

    /** The first of the bank's general errors, as the failed answer reads out. */
    val parsedGeneral: String?
        get() = errorMessages?.getGeneral()?.firstOrNull()?.message

    /** The agreement's fields, as the about screen lists them. */
    class Agreement(
        private val insuranceType: String? = null,
        private val insuranceNumber: String? = null,
        private val policyHolder: String? = null,
        private val residentialAddress: String? = null,
        private val riskSignupDate: String? = null,
        private val riskEndDate: String? = null,
        private val coInsuredPartner: Boolean? = null,
        private val isRentedOut: Boolean? = null,
        private val insuredSmallBoats: String? = null,
        private val hasTenantOwnershipAddOn: Boolean? = null,
        val premiumPeriod: Period? = null,
        private val copyText: String? = null,
        /** The kind of agreement (HOME, CAR, PREGNANCY, ...). */
        val type: InsuranceType? = null,
        /** Whether a pregnancy insurance covers the whole family. */
        val coverEveryone: Boolean? = null,
        /** Whether a change of the agreement is waiting to take effect. */
        val hasUpdateInProgress: Boolean? = null,
        /** Whether the customer may change the agreement in the app. */
        val editable: Boolean? = null,
        /** Of a vehicle insurance: its vehicle damage, package and kind of residence, as the bank words them. */
        val bodyDamage: String? = null,
        val packageName: String? = null,
        val residentialType: String? = null,
        private val nextPaymentHref: String? = null
    ) : Serializable {
        fun insuranceType() = insuranceType
        fun insuranceNumber() = insuranceNumber
        fun policyHolder() = policyHolder
        fun residentialAddress() = residentialAddress
        fun riskSignupDate() = riskSignupDate
        fun riskEndDate() = riskEndDate
        fun isRentedOut() = isRentedOut
        fun insuredSmallBoats() = insuredSmallBoats
        fun hasTenantOwnershipAddOn() = hasTenantOwnershipAddOn
        fun premiumPeriod() = premiumPeriod

        /** The link to the details of the next payment; null where the bank gives none. */
        val nextPaymentLink: Link? get() = nextPaymentHref?.let { Link(it) }

        /** "Yes" or "No" for a partner insured with the customer; null where the answer does not say. */
        fun coInsuredPartner(context: Context): String? = coInsuredPartner?.let {
            context.getString(if (it) R.string.generic_yes else R.string.generic_no)
        }

        /** The agreement's closing text; null where it has none. */
        fun copyText(context: Context): String? = copyText
    }

    /** A period of the agreement, its dates as the bank writes them. */
    class Period(val startDate: String? = null, private val endDate: String? = null) : Serializable {
        fun startDate() = startDate
        fun endDate() = endDate
    }

    /** The insured vehicle. */
    class Vehicle(
        private val coverageLevel: String? = null,
        val licenseNumber: String? = null,
        val model: String? = null,
        val year: Int? = null,
        val notInUse: Boolean? = null,
        /** The annual mileage the insurance is for, as the bank words it. */
        val annualMileage: String? = null
    ) : Serializable {
        fun coverageLevel() = coverageLevel

        /** The bank has a page about the insurance of cars, boats and caravans only. */
        fun hasAboutInformation(type: InsuranceType?): Boolean =
            type == InsuranceType.CAR || type == InsuranceType.BOAT || type == InsuranceType.CARAVAN
    }

    /** One kind of damage the insurance covers: its amount and the deductible. */
    class Cover(
        val type: String? = null,
        val amount: String? = null,
        val deductible: String? = null,
        /** What the cover means, as the coverage page shows it. */
        val description: String? = null
    ) : Serializable

    /** The residence of a home insurance: the bank's page about it. */
    class Residence(private val href: String? = null) : Serializable {
        fun getHref(): String? = href
    }

    /** What the insurance costs and how it is paid. */
    class Payment(
        private val amount: BigDecimal? = null,
        /** MONTH, YEAR or ONE_TIME: what [amount] is paid for. */
        private val periodicity: Periodicity? = null,
        private val paymentMethod: String? = null,
        private val frequency: String? = null,
        /** Whether the details offer the payment page. */
        val showNextPayment: Boolean = false
    ) : Serializable {
        fun paymentMethod() = paymentMethod
        fun frequency() = frequency

        /** Paid by direct debit (the bank's payment method "Autogiro"). */
        val hasDirectDebit: Boolean get() = paymentMethod == "Autogiro"

        /**
         * The cost for [periodicity] in [format] ("%s kr/mån"): the amount itself where it is paid for that
         * period, the yearly cost of a monthly price (and the monthly of a yearly); null for a one-time
         * cost of a periodic price and the other way round.
         */
        fun formatAmount(context: Context, format: Int, periodicity: Periodicity): String? {
            val amount = amount ?: return null
            val value = when {
                periodicity == this.periodicity -> amount
                periodicity == Periodicity.YEAR && this.periodicity == Periodicity.MONTH -> amount.multiply(BigDecimal(12))
                periodicity == Periodicity.MONTH && this.periodicity == Periodicity.YEAR -> amount.divide(BigDecimal(12), 2, java.math.RoundingMode.HALF_UP)
                else -> return null
            }
            val text = NumberFormat.getNumberInstance(Locale("sv", "SE")).apply {
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }.format(value).replace('\u00a0', ' ')
            return context.getString(format, text)
        }
    }

    /** A discount of the price: its kind and what it takes off a year. */
    class Discount(val type: String? = null, val amount: BigDecimal? = null) : Serializable

    /** The customer the insurance is of. */
    class Customer(
        val name: String? = null,
        private val customerNumber: String? = null,
        private val streetAddress: String? = null,
        private val postalAddress: String? = null,
        /** PRIVATE or CORPORATE. */
        private val customerType: String? = null
    ) : Serializable {
        fun customerNumber() = customerNumber
        fun streetAddress() = streetAddress
        fun postalAddress() = postalAddress

        /** Whether the customer is a private person; null where the bank does not say. */
        val isPrivate: Boolean? get() = customerType?.let { it == "PRIVATE" }

        fun isPrivateCustomer(): Boolean? = isPrivate
    }

    /** The insured property of a home insurance. */
    class Property(
        val propertyIdentification: String? = null,
        val address: String? = null,
        val postalAddress: String? = null,
        private val livingSpace: Int? = null,
        private val nonLivingSpace: Int? = null,
        val buildingYear: String? = null,
        val numberOfBathrooms: String? = null,
        val hasSeveralMainBuildings: Boolean? = null,
        val otherBuildings: List<OtherBuilding>? = null
    ) : Serializable {
        fun getLivingSpace(context: Context): String? =
            livingSpace?.let { context.getString(R.string.sni_insurance_detail_home_living_space_formatted, it) }

        fun getNonLivingSpace(context: Context): String? =
            nonLivingSpace?.let { context.getString(R.string.sni_insurance_detail_home_living_space_formatted, it) }
    }

    /** Where the customer reports a damage: the text of the link and its address. */
    class ReportDamageLink(val title: String? = null, val href: String? = null) : Serializable

    /** The links of the answer: the details of the agreement's next contract period, if any. */
    class DetailLinks(private val nextHref: String? = null) : Serializable {
        val nextLink: Link? get() = nextHref?.let { Link(it) }
    }
}
