/*
 * Runs one of two fragment actions, picked by kind: kind 0 opens a picker that depends on the
 * account type, and any other kind dispatches ClearAndFinish.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import se.belleto.calritix.feature.transactions.feedback.LambdaDispatcher
import se.belleto.calritix.feature.evtaren.udf.ui.external.bottomsheet.TransferTypeBottomSheet
import se.belleto.calritix.feature.evtaren.udf.ui.external.dialog.showSearchFundByIsinDialog
import se.belleto.calritix.feature.evtaren.udf.ui.model.AccountType

class TransferTypeDialogLauncher(
    val fragment: EvtaRenTransferTypeFragment,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val args = fragment.transferTypeArgs()

                // Only ISK and GIA open anything, so for any other account type kind 0 does
                // nothing.
                if (args.accountType == AccountType.ISK) {
                    showSearchFundByIsinDialog(
                        fragment.requireContext(),
                        LambdaDispatcher(fragment, 7),
                    )
                }

                // GIA bottom sheet for transfer type
                if (args.accountType == AccountType.GIA) {
                    // When the fragment has no activity, the bottom sheet is not shown and nothing
                    // reports it; it uses the activity's fragment manager, not the fragment's own.
                    fragment.activity?.supportFragmentManager?.let { fm ->
                        TransferTypeBottomSheet().show(fm, "OAK_BOTTOM_SHEET")
                    }
                }
            }
            else -> fragment.viewModel().dispatch(EvtaRenTransferTypeAction.ClearAndFinish)
        }
    }
}
