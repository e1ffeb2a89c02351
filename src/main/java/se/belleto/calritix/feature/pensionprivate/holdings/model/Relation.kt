/*
 * Relations from partner and ex-partner to several kinds of child, each carrying its label string
 * resource in value and Parcelable so it fits in a Bundle.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R

@Parcelize
enum class Relation(@StringRes val value: Int): Parcelable {
    PARTNER(R.string.pension_portfolio_details_relation_partner),
    CUSTOMER_CHILD(R.string.pension_portfolio_details_relation_customer_child),
    EX_PARTNER(R.string.pension_portfolio_details_relation_ex_partner),
    STEP_CHILD(R.string.pension_portfolio_details_relation_step_child),
    FOSTER_CHILD(R.string.pension_portfolio_details_relation_foster_child),
    /**
     * Kept apart from STEP_CHILD, with a label of its own, as is CHILD_OF_EX_PARTNER.
     */
    CHILD_OF_PARTNER(R.string.pension_portfolio_details_relation_child_of_partner),
    CHILD_OF_EX_PARTNER(R.string.pension_portfolio_details_relation_child_of_ex_partner)
}
