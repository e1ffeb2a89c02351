/*
 * Picks a header and body text pair that describes a vehicle's age for insurance sign-up, based on
 * the product category and the age in years. Light-truck and trailer products use a two-way split
 * at 11. Every other product, including a null one, uses a three-way car split at 3 and 11. The
 * chosen Kotlin Pair of OakText values is rewrapped as a ParcelablePair at the end.
 */
package se.belleto.calritix.lib.insurance.nonlife.model.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.model.ParcelablePair
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.utils.OakText

internal const val VEHICLE_INFORMATION_LOWER_AGE_LIMIT = 3

internal const val VEHICLE_INFORMATION_UPPER_AGE_LIMIT = 11

@SuppressWarnings("MagicNumber")
public fun getVehicleAgeInformation(
    vehicleAge: Int?,
    insuranceProduct: InsuranceProductType?
): ParcelablePair<OakText, OakText> {

    // A missing age counts as 0. With a null age, a light truck or trailer gets the up-to-11 texts
    // and any other product gets the below-3 texts.
    val age = vehicleAge ?: 0

    return when {
        // Product checks come before the age checks, so a light truck or trailer never reaches the
        // car branches, whatever its age. A null product fails both checks through the safe call
        // and falls through to the car split.
        insuranceProduct?.isLightTruckInsurance() == true -> {
            // The range is inclusive. An age of 11 still gets the below-11 texts and 12 gets the
            // above-11 texts. A negative age falls outside the range and also gets the above-11
            // texts.
            if (age in 0..11) {
                Pair(
                    OakText(R.string.spim_insurance_sign_up_vehicle_light_truck_age_below_11_years_header),
                    OakText(R.string.spim_insurance_sign_up_vehicle_light_truck_age_below_11_years_text)
                )
            } else {
                Pair(
                    OakText(R.string.spim_insurance_sign_up_vehicle_light_truck_age_above_11_years_header),
                    OakText(R.string.spim_insurance_sign_up_vehicle_light_truck_age_above_11_years_text)
                )
            }
        }

        insuranceProduct?.isTrailerInsurance() == true -> {
            if (age in 0..11) {
                Pair(
                    OakText(R.string.spim_insurance_sign_up_vehicle_trailer_age_below_11_years_header),
                    OakText(R.string.spim_insurance_sign_up_vehicle_trailer_age_below_11_years_text)
                )
            } else {
                Pair(
                    OakText(R.string.spim_insurance_sign_up_vehicle_trailer_age_above_11_years_header),
                    OakText(R.string.spim_insurance_sign_up_vehicle_trailer_age_above_11_years_text)
                )
            }
        }

        // For a car, age 2 gives the below-3 texts, 3 through 11 give the middle texts, and 12 or
        // more give the above-11 texts. A negative age also lands in this branch.
        age < 3 -> {
            Pair(
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_below_3_years_header),
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_below_3_years_text)
            )
        }

        age in 3..11 -> {
            Pair(
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_3_to_11_years_header),
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_3_to_11_years_text)
            )
        }

        else -> {
            // Reached only for ages 12 and above on products that are neither light trucks nor
            // trailers.
            Pair(
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_above_11_years_header),
                OakText(R.string.spim_insurance_sign_up_vehicle_car_age_above_11_years_text)
            )
        }
    }.let { ParcelablePair(it.first, it.second) }
}
