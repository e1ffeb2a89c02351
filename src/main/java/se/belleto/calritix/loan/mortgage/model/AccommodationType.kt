/*
 * Lists the kinds of accommodation. Each constant carries a string resource ID for its display
 * text and is Parcelable, so a value can travel in a Bundle.
 */
package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class AccommodationType(val label: Int) : Parcelable {
    REAL_ESTATE(R.string.mortgage_accommodation_type_house),
    CONDOMINIUM(R.string.mortgage_accommodation_type_tenant_ownership),
    RENTAL(R.string.mortgage_accommodation_type_rental),
    HOLIDAY_HOUSE(R.string.mortgage_accommodation_type_holiday_house),
    OTHER(R.string.mortgage_accommodation_type_other)
}
