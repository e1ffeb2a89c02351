/*
 * Three private property answers: no, yes matrimonial, and yes not matrimonial. Each carries its
 * label resource in value and can be parcelled into a Bundle.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class PrivateProperty(@StringRes val value: Int): Parcelable {
    NO(R.string.pension_portfolio_details_not_private_property),
    YES_MATRIMONIAL(R.string.pension_portfolio_details_private_property_matrimonial),
    YES_NOT_MATRIMONIAL(R.string.pension_portfolio_details_private_property_not_matrimonial)
}
