/*
 * Navigation actions from the overview. Each one carries a single Parcelable in a fresh Bundle
 * under the key its destination reads, together with the matching R.id action id.
 */
package se.belleto.calritix.feature.investmentAccount.overview

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.TaxPrognosisDetails
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundActiveOrder

/**
 * The private constructor means the class only groups the nested action types and cannot be
 * instantiated.
 */
class OverviewFragmentDirections private constructor() {
    /** Carries the fund order to its details under the key "fundActiveOrder". */
    data class ToFundActiveDetailsFragment(val fundActiveOrder: FundActiveOrder) : NavDirections {
        override val actionId: Int get() = R.id.toFundActiveDetailsFragment

        /**
         * A new Bundle is built on every read, so a change to one returned Bundle does not carry
         * into later navigations.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putParcelable("fundActiveOrder", this.fundActiveOrder)
                return result
            }
    }

    /** Carries the holding to its sheet under the key "holding". */
    data class ToHoldingItemFragment(val holding: Holding) : NavDirections {
        override val actionId: Int get() = R.id.toHoldingItemFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The key must match HoldingItemBottomSheetDialogFragmentArgs.fromBundle, which
                // throws when "holding" is absent.
                result.putParcelable("holding", this.holding)
                return result
            }
    }

    /** Carries the account's tax prognosis under the key "details". */
    data class ToTaxPrognosisFragment(val details: TaxPrognosisDetails) : NavDirections {
        override val actionId: Int get() = R.id.toTaxPrognosisFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The key must match TaxPrognosisFragmentArgs.fromBundle, which throws when
                // "details" is missing.
                result.putParcelable("details", this.details)
                return result
            }
    }

    companion object
}
