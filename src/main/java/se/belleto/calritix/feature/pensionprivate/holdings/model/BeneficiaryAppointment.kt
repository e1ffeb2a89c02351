/*
 * Ways beneficiaries can be appointed, each constant holding the string resource that labels it in
 * value. Being Parcelable, the enum can be passed in a Bundle.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class BeneficiaryAppointment(@StringRes val value: Int): Parcelable {
    PARTNER_THEN_CHILDREN(R.string.pension_portfolio_details_beneficiaries_partner_then_children),
    CHILDREN_THEN_PARTNER(R.string.pension_portfolio_details_beneficiaries_children_then_partner),
    CHILDREN(R.string.pension_portfolio_details_beneficiaries_children),
    HALF_CHILDREN_HALF_PARTNER(R.string.pension_portfolio_details_beneficiaries_half_children_half_partner),
    OTHER(R.string.pension_portfolio_details_beneficiaries_other),
    /**
     * Reuses a generic empty label instead of a beneficiaries-specific string.
     */
    NONE(R.string.sni_generic_label_empty)
}
