/*
 * Turns each approval effect from the terms view model into a result for whoever listens, then
 * leaves the screen through the global navigator action. The fragment collects the view model's
 * effects in its view lifecycle scope and passes each one to invoke.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.terms

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.lending.ucl.presentation.step7.NewLoanFragmentResult

/**
 * Handle effect of [LoanApproveTermsViewModel].
 *
 * [LoanApproveTermsEffect.UCLCoAppApproved] and [LoanApproveTermsEffect.UCLMainAppApproved] hand their result
 * to [NewLoanFragmentResult]; [LoanApproveTermsEffect.MNCoAppApproved] sets a fragment result on the parent
 * fragment manager. Every effect then navigates to the navigator.
 */
internal class LoanApproveEffectHandler(
	private val fragment: LoanApproveTermsFragment
) {

	operator fun invoke(newEffect: LoanApproveTermsEffect) {
        when (newEffect) {

			is LoanApproveTermsEffect.UCLCoAppApproved -> {
                // The result is set before navigating, so it is already stored when the navigation
                // leaves this fragment.
                NewLoanFragmentResult.setResult(fragment, newEffect.result)
                fragment.safeNavigate(ActionOnlyNavDirections(R.id.action_global_to_navigator))
            }

			is LoanApproveTermsEffect.UCLMainAppApproved -> {
                NewLoanFragmentResult.setResult(fragment, newEffect.result)
                fragment.safeNavigate(ActionOnlyNavDirections(R.id.action_global_to_navigator))
            }

            is LoanApproveTermsEffect.MNCoAppApproved -> {
                // This branch carries no payload from the effect. It only flags a submission with
                // true, under fixed string keys that a listener on the parent fragment manager
                // must match exactly.
                fragment.parentFragmentManager.setFragmentResult("MNNewLoanResultKey", bundleOf("MNJustSubmittedKey" to true))
                fragment.safeNavigate(ActionOnlyNavDirections(R.id.action_global_to_navigator))
            }
        }
	}
}
