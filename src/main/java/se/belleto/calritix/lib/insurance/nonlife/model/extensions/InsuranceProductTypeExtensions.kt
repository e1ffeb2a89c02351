/*
 * Maps each insurance product type to the Android string resource id of its display name, so
 * callers can resolve a localized label from the result. The `when` is used as an expression and
 * has no `else` branch. It must therefore list every enum constant, and adding a constant to
 * InsuranceProductType without a matching branch here stops compilation.
 */
package se.belleto.calritix.lib.insurance.nonlife.model.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType.*

public fun InsuranceProductType.getLocalizedProductName(): Int? {
    return when (this) {
        HOME -> R.string.spim_insurance_product_home
        HOUSE -> R.string.spim_insurance_product_house
        // These two constants share one label, so both resolve to the same resource id and cannot
        // be told apart from the result.
        HOUSE_HOME, HOUSE_AND_HOME -> R.string.spim_insurance_product_house_home
        TENANT_OWNERSHIP -> R.string.spim_insurance_product_tenant_ownership
        TENANT_OWNERSHIP_HOME -> R.string.spim_insurance_product_tenant_ownership_home
        HOLIDAY_HOME -> R.string.spim_insurance_product_holiday_home
        EXTENDED_TRAVEL -> R.string.spim_insurance_product_extended_travel
        CAR -> R.string.spim_insurance_product_car
        CAR_SHORT_TERM -> R.string.spim_insurance_product_car_short_term
        LIGHT_TRUCK -> R.string.spim_insurance_product_light_truck
        LIGHT_TRUCK_SHORT_TERM -> R.string.spim_insurance_product_light_truck_short_term
        CAMPER -> R.string.spim_insurance_product_camper
        // The traditional variants, CAMPER_TRAD here and SNOWMOBILE_TRAD below, have labels
        // separate from their plain counterparts.
        CAMPER_TRAD -> R.string.spim_insurance_product_camper_traditional
        CAMPER_SHORT_TERM -> R.string.spim_insurance_product_camper_short_term
        CARAVAN -> R.string.spim_insurance_product_caravan
        TRAILER -> R.string.spim_insurance_product_trailer_long
        SNOWMOBILE -> R.string.spim_insurance_product_snowmobile
        SNOWMOBILE_TRAD -> R.string.spim_insurance_product_snowmobile_traditional
        CORPORATE_CAR -> R.string.spim_insurance_product_corporate_car
        CORPORATE_CAR_SHORT_TERM -> R.string.spim_insurance_product_corporate_car_short_term
        CORPORATE_LIGHT_TRUCK -> R.string.spim_insurance_product_corporate_light_truck
        CORPORATE_LIGHT_TRUCK_SHORT_TERM -> R.string.spim_insurance_product_corporate_light_truck_short_term
        CORPORATE_TRAILER -> R.string.spim_insurance_product_corporate_trailer
        ACCIDENT -> R.string.spim_insurance_product_accident
        CHILD -> R.string.spim_insurance_product_child
        PREGNANCY -> R.string.spim_insurance_product_pregnancy
        // ADULT gets the generic empty-label resource rather than a product-specific one, so
        // callers still receive a resource id for it.
        ADULT -> R.string.empty_label
    }
}
