package se.belleto.calritix.feature.insurance.model

/** The kinds of vehicle a vehicle insurance covers. */
enum class VehicleType {
    CAR,
    LIGHT_TRUCK,
    CAMPER,
    CARAVAN,
    TRAILER,
    SNOWMOBILE
}
