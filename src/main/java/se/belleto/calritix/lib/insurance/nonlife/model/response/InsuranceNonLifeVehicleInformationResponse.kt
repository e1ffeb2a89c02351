package se.belleto.calritix.lib.insurance.nonlife.model.response

import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

/** The bank's answer on a vehicle from the traffic register (link InsuranceNonLifeVehicleInformation). */
class InsuranceNonLifeVehicleInformationResponse(
    val licencePlateNumber: String? = null,
    val model: String? = null,
    val productionYear: Int? = null,
    val insuranceProduct: InsuranceProductType? = null,
    val customerIsOwner: Boolean? = null
) : HttpResponse()
