/*
 * Marital statuses offered in the mortgage flow, each paired with the string resource ID of its
 * label and parcelable for passing between screens.
 */
package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class MaritalStatus(
    val label: Int
) : Parcelable {
    MARRIED(R.string.mortgage_marital_status_married),
    PARTNER(R.string.mortgage_marital_status_partner),
    SINGLE(R.string.mortgage_marital_status_single)
}
