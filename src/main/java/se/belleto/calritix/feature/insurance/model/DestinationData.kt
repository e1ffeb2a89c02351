package se.belleto.calritix.feature.insurance.model

import se.belleto.calritix.feature.insurance.activity.overview.model.InsuranceDestinationType

/**
 * Where the insurance overview goes on opening, with what that destination needs: the home category and
 * type of a home sign-up, the vehicle of a vehicle sign-up, the kind of a personal insurance.
 */
data class DestinationData(
    val destination: InsuranceDestinationType,
    val homeCategory: String? = null,
    val homeInsuranceType: InsuranceType? = null,
    val vehicleType: VehicleType? = null,
    val insuranceType: InsuranceType? = null,
)

/** The vehicle insurance being signed up for. */
data class VehicleProduct(val vehicleType: VehicleType?)
