/*
 * Builds the NavDirections that the navigator sends. Each destination pairs an action id from R.id
 * with a Bundle of its arguments, built anew on every read. Destinations with arguments are
 * private data classes, so equal arguments give equal directions. Those without are singleton
 * objects with an empty bundle, and callers reach all of them only through the companion's
 * functions.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.navigator

import android.os.Bundle
import androidx.navigation.NavDirections
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.yellow.LoanPendingScreenType
import se.sparbankerna.calritix.R

class UCLNavigatorFragmentDirections private constructor() {
    private data class ToLoanPendingFragment(val screenType: LoanPendingScreenType) : NavDirections {
        override val actionId: Int
            get() = R.id.toLoanPendingFragment

        /**
         * "screenType" is the key LoanPendingFragmentArgs.fromBundle reads with requireNotNull, so
         * both sides must change together.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("screenType", screenType) }
    }

    private data class ToUCLRejectedFragment(val isAutoDecision: Boolean, val sendAnalytics: Boolean) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLRejectedFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                // These keys match UCLRejectedFragmentArgs.fromBundle, which falls back to false
                // for a missing key.
                putBoolean("isAutoDecision", isAutoDecision)
                putBoolean("sendAnalytics", sendAnalytics)
            }
    }

    private data class ToUCLExpiredFragment(val loanInfo: UCLOffer?) : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLExpiredFragment

        override val arguments: Bundle
            get() = Bundle().apply { putParcelable("loanInfo", loanInfo) }
    }

    private object ToUCLOfferAnswerFragment : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLOfferAnswerFragment

        override val arguments: Bundle
            get() = Bundle()
    }

    private object ToUCLOfferDisbursementFragment : NavDirections {
        override val actionId: Int
            get() = R.id.toUCLOfferDisbursementFragment

        override val arguments: Bundle
            get() = Bundle()
    }

    companion object {
        /**
         * Every call returns the same object, since this destination takes no arguments.
         */
        fun toUCLOfferDisbursementFragment(): NavDirections = ToUCLOfferDisbursementFragment

        fun toUCLOfferAnswerFragment(): NavDirections = ToUCLOfferAnswerFragment

        fun toUCLExpiredFragment(loanInfo: UCLOffer?): NavDirections = ToUCLExpiredFragment(loanInfo)


        fun toLoanPendingFragment(screenType: LoanPendingScreenType): NavDirections = ToLoanPendingFragment(screenType)

        fun toUCLRejectedFragment(isAutoDecision: Boolean, sendAnalytics: Boolean): NavDirections =
            ToUCLRejectedFragment(isAutoDecision, sendAnalytics)
    }
}
