package se.belleto.calritix.lib.insurance.nonlife.model.request

import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType

/** What the bank is asked of a vehicle to insure: its registration number, for the kind of insurance chosen. */
data class InsuranceNonLifeVehicleInformationRequest(
    val insuranceProduct: InsuranceProductType,
    val licencePlateNumber: String
)
