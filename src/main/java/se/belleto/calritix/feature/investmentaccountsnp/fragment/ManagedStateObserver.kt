/*
 * Observes a managed view state and rebuilds a single sign button in the button section of a
 * deposit or withdrawal fragment, enabled only when the state is not Loading.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Updates the sign button of [DepositFragment] ([kind] 0) or [WithdrawalFragment] (any other value),
 * disabling it while the view state is loading.
 */
class ManagedStateObserver(
    @JvmField val fragment: Fragment,
    @JvmField val kind: Int
) : Observer<ManagedViewState> {

    override fun onChanged(viewState: ManagedViewState) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is paired with a fragment that is not a
                // DepositFragment.
                val depositFragment = fragment as DepositFragment
                val section = depositFragment.buttonSection
                val enabled = viewState !is ManagedViewState.Loading
                // The label is save while the view model is editing and approve otherwise, and a
                // tap goes to AllocationEntryActionListener with code 5.
                section.update(
                    listOf(
                        OakButtonItem(
                            Button.SIGN,
                            (if (depositFragment.viewModel.isEditing()) R.string.generic_save else R.string.generic_approve).toOakTextOrEmpty(),
                            AllocationEntryActionListener(depositFragment, 5),
                            enabled = enabled
                        )
                    ),
                    true
                )
            }
            else -> {
                // The cast throws if a non-zero kind is paired with a fragment that is not a
                // WithdrawalFragment.
                val withdrawalFragment = fragment as WithdrawalFragment
                val section = withdrawalFragment.buttonSection
                val enabled = viewState !is ManagedViewState.Loading
                val button = Button.SIGN
                val text = OakText(R.string.generic_approve)
                // The withdrawal button always reads approve, and a tap goes to ActionHandler with
                // code 3.
                section.update(
                    listOf(OakButtonItem(button, text, ActionHandler(withdrawalFragment, 3), enabled = enabled)),
                    true
                )
            }
        }
    }
}
