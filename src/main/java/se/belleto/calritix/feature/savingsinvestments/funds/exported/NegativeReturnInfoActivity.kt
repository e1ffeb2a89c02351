/*
 * Activity that hosts NegativeReturnFundInfoFragment outside the focused-mode flow. It takes
 * isInHouseFund from the extraIsRoburFund intent extra, defaulting to false, and finishes when the
 * fragment is closed or finished or a dialog is cancelled.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.exported

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity

class NegativeReturnInfoActivity : FocusedActivity(), AwesomeFragment.AwesomeFragmentListener {
    override fun closeFragment(tag: String) {
        finish()
    }

    override fun onFragmentResumed(tag: String) {}

    override fun onFragmentPaused(tag: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isInHouseFund = intent.getBooleanExtra("extraIsRoburFund", false)

        // The fragment is added only when none with this tag exists. A recreated activity
        // therefore keeps the restored fragment, which restores its flags from its own saved
        // state, instead of stacking a second copy.
        if (findFragment(
                "se.belleto.calritix.feature.savingsinvestments.funds.exported.NegativeReturnFundInfoFragment"
            ) == null
        ) {
            addFragment(
                NegativeReturnFundInfoFragment().apply {
                    isInsideFocusedModeFlow = false
                    this.isInHouseFund = isInHouseFund
                },
                R.id.activity_frame_layout,
                true,
                true,
                0,
                0
            )
        }
    }

    override fun onFragmentFinished(tag: String) {
        finish()
    }

    override fun onDialogCancelled(tag: String) {
        finish()
    }
}
