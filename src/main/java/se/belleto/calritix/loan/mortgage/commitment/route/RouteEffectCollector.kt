/*
 * Turns each MortgageCommitmentRouteEffect into UI work on the route activity it holds: a blocking
 * dialog, a channel-switch bottom sheet, or a hand-off to the hybrid activity. As a FlowCollector,
 * it is passed to a flow's collect, and emit runs once per effect in emission order. Each branch
 * works through the activity's supportFragmentManager or its lifecycle calls, so the activity must
 * still be usable when an effect arrives.
 */
package se.belleto.calritix.loan.mortgage.commitment.route

import android.content.Intent
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.channelswitching.ui.channelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.showChannelSwitching
import se.belleto.calritix.loan.mortgage.commitment.activity.MortgageCommitmentHybridActivity
import se.belleto.calritix.ui.utils.OakText

internal class RouteEffectCollector(
    private val activity: MortgageCommitmentRouteActivity
) : FlowCollector<MortgageCommitmentRouteEffect> {

    override suspend fun emit(value: MortgageCommitmentRouteEffect) {

        // The trailing .also makes this when an expression, so Kotlin requires it to cover every
        // effect. A new effect value will not build until it gets a branch here.
        when (value) {
            MortgageCommitmentRouteEffect.ShowLoanNotAvailableDialog -> {
                AlertDialogFragment.newInstance(
                    title = OakText(R.string.loan_not_available_title),
                    message = OakText(R.string.loan_not_available_message),
                    buttonTitle = OakText(R.string.generic_ok),
                    fragTag = "dialogLoanNotAvailable"
                ).apply {
                    // Back presses and taps outside cannot dismiss this dialog.
                    isCancelable = false
                }.show(
                    activity.supportFragmentManager,
                    "se.belleto.calritix.loan.mortgage.commitment.route.MortgageCommitmentRouteActivity.FragmentTagChoiceDialog"
                )
            }

            MortgageCommitmentRouteEffect.ShowChannelSwitch -> {
                // This runs before showChannelSwitching, so whatever it sets up is in place by the
                // time the sheet appears.
                activity.finishActivityOnChannelSwitchDismiss()
                showChannelSwitching(
                    activity.supportFragmentManager,
                    channelSwitchingBottomSheetConfig(
                        ChannelSwitchParams("https://online.bank.example/app/ib/lana/bolanelofte/0", null)
                    )
                )
            }

            MortgageCommitmentRouteEffect.GoToMortgageCommitmentHybrid -> {
                // finish only schedules the close, so startActivity still launches the hybrid
                // screen. The hybrid screen replaces this one instead of stacking on top of it.
                activity.finish()
                activity.startActivity(Intent(activity, MortgageCommitmentHybridActivity::class.java))
            }
        }.also { /* no-op */ }
    }
}
