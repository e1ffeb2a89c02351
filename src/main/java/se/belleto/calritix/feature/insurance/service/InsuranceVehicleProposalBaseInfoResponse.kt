package se.belleto.calritix.feature.insurance.service

import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.feature.insurance.model.VehicleType

/**
 * The base information of a vehicle insurance proposal, which the quote header is built with: for a quote of a
 * vehicle insurance the customer has, the vehicle, what the bank offers it at (levels, deductibles, mileages, kinds
 * of residence) and the choices the quote is for, with the quote's links (a new price, the renewal).
 */
class InsuranceVehicleProposalBaseInfoResponse(
    val proposalId: String? = null,
    val carModel: String? = null,
    val vehicleType: VehicleType? = null,
    val vehicleInformation: VehicleInformation? = null,
    /** The start date the renewal proposes, and the one the insurance runs from now. */
    val proposedStartDate: String? = null,
    val startDate: String? = null,
    val insuranceLevels: ArrayList<InsuranceLevelInformation>? = null,
    val deductibles: ArrayList<Option>? = null,
    val annualDrivingDistances: ArrayList<Option>? = null,
    val residentials: ArrayList<Option>? = null,
    /** The choices the quote is for: the level's name, the package's, and the values of the options. */
    val level: String? = null,
    val packageName: String? = null,
    val deductible: String? = null,
    val annualDrivingDistance: String? = null,
    val residential: String? = null,
    private val links: Links? = null
) : TdeRestResponse() {

    /** Where a new price of the quote is asked for. */
    val priceLink: Link? get() = links?.priceLink

    /** Where the insurance is renewed on the quote. */
    val nextLink: Link? get() = links?.nextLink

    /** The option of [options] whose value is [value]. */
    fun selected(options: List<Option>?, value: String?): Option? = options?.firstOrNull { it.value == value }

    /** What the bank tells of the vehicle. */
    class VehicleInformation(val informationText: String? = null)

    /** One choice the bank offers: its value, its text and whether it is offered for this vehicle. */
    class Option(val value: String? = null, val text: String? = null, val available: Boolean? = null) {
        override fun toString(): String = text.orEmpty()
    }

    class Links(val priceLink: Link? = null, val nextLink: Link? = null)
}
