/*
 * Defines the housing categories, each paired with the string resource shown as its label, in the
 * order entries returns them.
 */
package se.belleto.calritix.cards.creditcardlimit.model

import androidx.annotation.StringRes

import se.sparbankerna.calritix.R

enum class HousingType(
    @StringRes val textResId: Int
) {
    OWNER(R.string.card_change_credit_limit_housing_owner),
    TENANT(R.string.card_change_credit_limit_housing_tenancy),
    COOPERATIVE(R.string.card_change_credit_limit_housing_cooperative),
    LODGER(R.string.card_change_credit_limit_housing_subtenancy);
}
