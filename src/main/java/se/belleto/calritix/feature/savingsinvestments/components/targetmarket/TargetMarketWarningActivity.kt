/*
 * Reads an InvestmentTargetMarket from the intent and shows it in a
 * TargetMarketWarningDialogFragment inside the frame layout, with this activity as the fragment's
 * listener. The fragment's cancel and approve buttons call finish on that listener, and the abort,
 * cancel and finish callbacks finish too. No result is set, so the caller only sees the activity
 * close. Without a target market and with no restored fragment, nothing is added.
 */
package se.belleto.calritix.feature.savingsinvestments.components.targetmarket

import android.os.Build
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.feature.salesandservices.IntentCompat
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.InvestmentTargetMarket

/**
 * Hosts the target market warning, which displays either the statement, or questions
 * (with radio groups) depending on what's embedded in the InvestmentTargetMarket model.
 */
class TargetMarketWarningActivity : FocusedActivity(),
                                    TargetMarketWarningDialogFragment.TargetMarketWarningDialogListener,
                                    AwesomeFragment.AwesomeFragmentListener {

    override fun shouldShowHeader(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val target: InvestmentTargetMarket? = intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the value comes from IntentCompat.getParcelableCompat; below it the
                // extra "extraInvestmentTargetMarket" is read directly.
                IntentCompat.getParcelableCompat(intent) as InvestmentTargetMarket?
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<InvestmentTargetMarket>("extraInvestmentTargetMarket")
            }
        }

        // This tag must match the fragment's getFragmentTag string exactly, spelling included, or
        // a restored fragment is not found and a second one is added.
        val existingFragment = findFragment("se.belleto.calritix.feature.savingsinvestments.components.TargetMarkedWarningDialogFragment") as TargetMarketWarningDialogFragment?

        // If there is no fragment already, create it with the passed target market.
        if ((existingFragment == null) && null != target) {

            // Present fragment using statement
            // Ensure that listener is set
            TargetMarketWarningDialogFragment().also { fragment ->
                fragment.targetMarket = target
                fragment.listener = this
                addFragment(
                    fragment,
                    R.id.activity_frame_layout,
                    true,
                    true,
                    0,
                    0
                )
            }
        }

        // The fragment saves only targetMarket, so after recreation its listener is null;
        // reassigning it here keeps cancel and approve able to finish this activity.
        existingFragment?.listener = this
    }

    override fun onFragmentUpdated(tag: String) {

    }

    override fun onFragmentAborted(tag: String) {
        finish()
    }

    override fun onFragmentStarted(tag: String) {

    }

    override fun onFragmentCancelled(tag: String) {
        finish()
    }

    override fun onFragmentFinished(tag: String) {
        finish()
    }
}
