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
data class VehicleProduct(val vehicleType: VehicleType?) {

    /** The kind of vehicle as the sign-up's titles name it ("Bil", "Husvagn"). */
    fun getName(resources: android.content.res.Resources): String? = when (vehicleType) {
        VehicleType.CAR -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_car)
        VehicleType.LIGHT_TRUCK -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_light_truck)
        VehicleType.CAMPER -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_camper)
        VehicleType.CARAVAN -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_caravan)
        VehicleType.TRAILER -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_trailer)
        VehicleType.SNOWMOBILE -> resources.getString(se.sparbankerna.calritix.R.string.p13_vehicle_type_snowmobile)
        null -> null
    }
}
