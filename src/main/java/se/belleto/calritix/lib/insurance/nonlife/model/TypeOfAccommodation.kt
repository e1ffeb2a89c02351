/*
 * Lists five accommodation types with one string resource each. The name is offered either wrapped
 * in an OakText or resolved right away to a String through a Context.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

import android.content.Context
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

enum class TypeOfAccommodation(@StringRes val displayNameRes: Int) {
    RENTED_FLAT(
        displayNameRes = R.string.spim_insurance_accommodation_type_rented_flat
    ),
    TENANT_OWNERSHIP(
        displayNameRes = R.string.spim_insurance_accommodation_type_tenant_ownership
    ),
    TERRACED(
        displayNameRes = R.string.spim_insurance_accommodation_type_terraced
    ),
    HOUSE(
        displayNameRes = R.string.spim_insurance_accommodation_type_house
    ),
    OTHER(
        displayNameRes = R.string.spim_insurance_accommodation_type_other
    );

    /**
     * Builds a new OakText from displayNameRes on each call.
     */
    fun displayNameAsOakText(): OakText {
        return OakText(displayNameRes)
    }

    fun displayNameAsString(context: Context): String {
        return context.getString(displayNameRes)
    }
}
