/*
 * Handles clicks on two direct debit fragments, where type picks the branch and the fragment is
 * cast to match it. Type 0 either starts a new mandate or shows the current status, and any other
 * type returns from the message screen to the create screen.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.safeNavigate

// Click handler shared by the direct debit fragments; type selects the action.
class BaseFragmentClickListener(
	val fragment: PaymentDirectDebitBaseFragment,
	val type: Int
) : View.OnClickListener {
	override fun onClick(view: View) {
		when (type) {
			0 -> {
				val mainFragment = fragment as PaymentDirectDebitMainFragment
				val mandateStatus = mainFragment.viewModel.mandateStatus.value
				// Clicks that arrive before the status has loaded do nothing.
				if (mandateStatus != null) {
					// A null canCreateNew counts as not allowed, so the status is shown instead.
					if (mandateStatus.canCreateNew == true) {
						mainFragment.viewModel.resetState()
						mainFragment.safeNavigate(
							ActionOnlyNavDirections(R.id.toPaymentDirectDebitCreateFragment)
						)
					} else {
						mainFragment.showMandateStatus(mandateStatus)
					}
				}
			}
			else -> {
				val nav = (fragment as PaymentDirectDebitMessageFragment).findNavController()
				// This returns false when the create screen is not on the back stack, and then
				// navigation falls back to one step up.
				if (!nav.popBackStack(R.id.payment_direct_debit_create_fragment, false)) {
					nav.navigateUp()
				}
			}
		}
	}
}
