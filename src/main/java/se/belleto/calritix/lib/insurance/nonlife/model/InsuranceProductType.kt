/*
 * Names the bank's insurance products as the insurance back end does, and groups the vehicle
 * products into kinds through predicates that each compare against a fixed set of constants.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

/**
 * The insurance products the bank sells, as the insurance back end names them.
 */
enum class InsuranceProductType {
    HOME,
    HOUSE,
    HOUSE_HOME,
    HOUSE_AND_HOME,
    TENANT_OWNERSHIP,
    TENANT_OWNERSHIP_HOME,
    HOLIDAY_HOME,
    EXTENDED_TRAVEL,
    CAR,
    CAR_SHORT_TERM,
    LIGHT_TRUCK,
    LIGHT_TRUCK_SHORT_TERM,
    CAMPER,
    CAMPER_TRAD,
    CAMPER_SHORT_TERM,
    CARAVAN,
    TRAILER,
    SNOWMOBILE,
    SNOWMOBILE_TRAD,
    CORPORATE_CAR,
    CORPORATE_CAR_SHORT_TERM,
    CORPORATE_LIGHT_TRUCK,
    CORPORATE_LIGHT_TRUCK_SHORT_TERM,
    CORPORATE_TRAILER,
    ACCIDENT,
    CHILD,
    PREGNANCY,
    ADULT;

    /**
     * Covers private and corporate, regular and short-term cars; each predicate is true only for
     * the constants it lists.
     */
    fun isCarInsurance(): Boolean =
        this == CAR || this == CAR_SHORT_TERM || this == CORPORATE_CAR || this == CORPORATE_CAR_SHORT_TERM

    fun isLightTruckInsurance(): Boolean =
        this == LIGHT_TRUCK || this == LIGHT_TRUCK_SHORT_TERM ||
            this == CORPORATE_LIGHT_TRUCK || this == CORPORATE_LIGHT_TRUCK_SHORT_TERM

    /**
     * CARAVAN is not counted among the trailer kinds.
     */
    fun isTrailerInsurance(): Boolean = this == TRAILER || this == CORPORATE_TRAILER

    fun isCamperInsurance(): Boolean = this == CAMPER || this == CAMPER_TRAD || this == CAMPER_SHORT_TERM

    fun isSnowmobileInsurance(): Boolean = this == SNOWMOBILE || this == SNOWMOBILE_TRAD
}
