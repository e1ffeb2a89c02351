package se.belleto.calritix.feature.savingsinvestments.funds.exported

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity

/**
 * Hosts NegativeReturnFundInfoFragment; closing, dismissing or cancelling the fragment finishes
 * the activity.
 */
class NegativeReturnInfoActivity : FocusedActivity(), AwesomeFragment.AwesomeFragmentListener {
    override fun onCloseFragment(tag: String) {
        finish()
    }

    override fun onFragmentShown(tag: String) {}

    override fun onFragmentHidden(tag: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra defaults to false, hiding the rate and duration section when the caller sends
        // nothing.
        val isInHouseFund = intent.getBooleanExtra("extraIsRoburFund", false)

        // After recreation the fragment manager restores the fragment, so a second copy is only
        // added when none is found under this tag.
        if (findFragmentByTag<NegativeReturnFundInfoFragment>(
                "se.belleto.calritix.feature.savingsinvestments.funds.exported.NegativeReturnFundInfoFragment"
            ) == null
        ) {
            addFragment(
                fragment = NegativeReturnFundInfoFragment().apply {
                    isInsideFocusedModeFlow = false
                    this.isInHouseFund = isInHouseFund
                },
                targetViewId = R.id.activity_frame_layout,
                addToBackStack = true,
                isDismissable = true,
                0,
                0
            )
        }
    }

    override fun onFragmentDismissed(tag: String) {
        finish()
    }

    override fun onFragmentCancelled(tag: String) {
        finish()
    }
}
