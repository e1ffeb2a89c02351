/*
 * Turns each first-step effect into navigation. A back effect pops the back stack. A step-two
 * effect navigates with the from and to account ids, the from account's number, and the name of
 * its account type enum constant, in the order the second step's arguments are read.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.internal

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.belleto.calritix.core.ui.extensions.navigateSafely

/** The first step's navigation: back to the overview, or on to the funds of the chosen accounts. */
internal class EvtaRenInternalEffectCollector(
    private val fragment: EvtaRenInternalFragment
) : FlowCollector<EvtaRenInternalEffect> {

    override suspend fun emit(value: EvtaRenInternalEffect) {
        when (value) {
            EvtaRenInternalEffect.NavigateBack -> fragment.findNavController().popBackStack()
            is EvtaRenInternalEffect.NavigateToStep2 -> fragment.navigateSafely(
                EvtaRenInternalFragmentDirections.toEvtaRenInternalStep2Fragment(
                    value.fromAccount.id,
                    value.toAccount.id,
                    value.fromAccount.accountNumber,
                    value.fromAccount.accountType.name
                )
            )
        }
    }
}
