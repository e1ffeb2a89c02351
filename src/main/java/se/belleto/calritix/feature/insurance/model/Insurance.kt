package se.belleto.calritix.feature.insurance.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal
import se.belleto.calritix.core.datamodels.Link

/** Where an insurance stands: offered (a quote), applied for, being reviewed, starting later, in force or ended. */
enum class Status { QUOTE, APPLICATION, INREVIEW, FUTURE, CURRENT, CANCELLED }

/** One insurance of the customer, as the bank lists it in the overview. */
data class Insurance(
    val id: String? = null,
    val insuranceNumber: String? = null,
    @SerializedName("productType") val type: InsuranceType? = null,
    val name: String? = null,
    val status: Status? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    /** MONTHLY, QUARTERLY or YEARLY. */
    val paymentPeriod: String? = null,
    /** What is paid each [paymentPeriod]. */
    val amount: BigDecimal? = null,
    /** The bank's address of the insurance's details (home and vehicle insurances). */
    @SerializedName("nextLink") private val nextHref: String? = null,
    /** Whether a vehicle's insurance has a device added to it (the details then link the bank's page about it). */
    val isDeviceAdded: Boolean = false,
) : Serializable {

    /** The link to the insurance's details; kept as an address, so the insurance stays [Serializable]. */
    val nextLink: Link? get() = nextHref?.let { Link(it) }

    val isHomeInsurance: Boolean get() = type in HOME_TYPES

    val isVehicleInsurance: Boolean get() = type in VEHICLE_TYPES

    /** Every kind that is neither a home nor a vehicle insurance. */
    val isLifeAndHealthInsurance: Boolean get() = type != null && !isHomeInsurance && !isVehicleInsurance

    private companion object {
        val HOME_TYPES = setOf(
            InsuranceType.HOME, InsuranceType.HOUSE_HOME, InsuranceType.HOLIDAY_HOME,
            InsuranceType.TENANT_OWNERSHIP, InsuranceType.TENANT_OWNERSHIP_HOME
        )
        val VEHICLE_TYPES = setOf(InsuranceType.CAR, InsuranceType.CARAVAN, InsuranceType.BOAT)
    }
}

/** The insurances of one status, with which kinds there are among them. */
class InsuranceItems(val insurances: List<Insurance>) : Serializable {
    val hasHomeInsurances: Boolean get() = insurances.any { it.isHomeInsurance }
    val hasVehicleInsurances: Boolean get() = insurances.any { it.isVehicleInsurance }
    val hasLifeAndHealthInsurances: Boolean get() = insurances.any { it.isLifeAndHealthInsurance }
    val hasAnyInsurances: Boolean get() = insurances.isNotEmpty()
}

/** The customer's insurances by status, as the overview lists them. */
class Insurances(
    val quotes: InsuranceItems? = null,
    val applications: InsuranceItems? = null,
    val inReview: InsuranceItems? = null,
    val future: InsuranceItems? = null,
    val current: InsuranceItems? = null,
    val cancelled: InsuranceItems? = null,
) : Serializable {
    fun allInsurances(): List<Insurance> =
        listOfNotNull(quotes, applications, inReview, future, current).flatMap { it.insurances }
}

/** A health declaration or another errand of the customer's insurances. */
data class InsuranceErrand(
    val id: String? = null,
    val title: String? = null,
    /** NEW, OPEN or WAITING_FOR_REPLY. */
    val status: String? = null,
    /** HOME, VEHICLE or LIFE_AND_HEALTH: the overview tab it belongs to. */
    val category: String? = null,
) {
    val isNew: Boolean get() = status == "NEW"
    val isOpen: Boolean get() = status == "OPEN"
    val isWaitingForReply: Boolean get() = status == "WAITING_FOR_REPLY"
}

/** The customer's insurance errands. */
class InsuranceCasesResponse(val errands: List<InsuranceErrand> = emptyList())
