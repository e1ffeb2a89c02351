/*
 * Routes an activity result back into one of two fragments of the fixed-rate account flow and
 * reacts to its result code there. The constructor's kind picks which fragment type the stored
 * fragment is cast to. Each branch then either moves the flow forward, ends it by returning to the
 * savings overview, or marks it as interrupted.
 */
package se.belleto.calritix.feature.accountmanager.open.fixed.rate.account

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.accountmanager.analytics.trackEvent

// kind 0 handles results for SelectAccountDetailsFragment, any other kind for VerifyAndApproveFragment
class FixedRateResultHandler(
    val fragment: Fragment,
    val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val f = fragment
        when (kind) {
            0 -> {
                // The cast throws ClassCastException when kind is 0 but the fragment is not a
                // SelectAccountDetailsFragment.
                f as SelectAccountDetailsFragment
                when (result.resultCode) {
                    Activity.RESULT_OK -> f.navigateTo(ActionOnlyNavDirections(R.id.toVerifyAndApproveFragment))
                    Activity.RESULT_CANCELED -> {
                        f.viewModel.finishFlow()
                        // Passing false keeps savingsOverviewFragment on the back stack and pops
                        // only the destinations above it.
                        f.findNavController().popBackStack(R.id.savingsOverviewFragment, false)
                    }

                    else -> {
                        // Any code other than OK or CANCELED is tracked and then reported to the
                        // view model as an interrupted flow.
                        f.trackEvent(null)
                        f.viewModel.onFlowInterrupted()
                    }
                }

            }

            else -> {
                f as VerifyAndApproveFragment
                when (result.resultCode) {
                    Activity.RESULT_CANCELED -> {
                        f.viewModel.finishFlow()
                        f.findNavController().popBackStack(R.id.savingsOverviewFragment, false)
                    }

                    // Here the flow is marked interrupted but navigation goes up a single level
                    // rather than back to the overview.
                    Activity.RESULT_FIRST_USER -> {
                        f.viewModel.onFlowInterrupted()
                        f.findNavController().navigateUp()
                    }

                    else -> f.trackEvent(null)
                }
            }
        }
    }
}
