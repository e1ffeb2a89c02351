package se.belleto.calritix.feature.insurance.service

import android.content.Context
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse

/** The details of one insurance, as the details, about and quote screens show them. */
class InsuranceDetailsResponse(
    /** The heading of the insurance (its product name). */
    val headerPrimary: String? = null,
    private val agreement: Agreement? = null,
    private val vehicle: Vehicle? = null
) : TdeRestResponse(), Serializable {

    /** The terms of the insurance; null where the answer holds none. */
    fun agreement(): Agreement? = agreement

    /** The insured vehicle; null for an insurance of no vehicle. */
    fun vehicle(): Vehicle? = vehicle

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
        private val premiumPeriod: Period? = null,
        private val copyText: String? = null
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

        /** "Yes" or "No" for a partner insured with the customer; null where the answer does not say. */
        fun coInsuredPartner(context: Context): String? = coInsuredPartner?.let {
            context.getString(if (it) R.string.generic_yes else R.string.generic_no)
        }

        /** The agreement's closing text; null where it has none. */
        fun copyText(context: Context): String? = copyText
    }

    /** A period of the agreement, its dates as the bank writes them. */
    class Period(private val startDate: String? = null, private val endDate: String? = null) : Serializable {
        fun startDate() = startDate
        fun endDate() = endDate
    }

    /** The insured vehicle. */
    class Vehicle(private val coverageLevel: String? = null) : Serializable {
        fun coverageLevel() = coverageLevel
    }
}
