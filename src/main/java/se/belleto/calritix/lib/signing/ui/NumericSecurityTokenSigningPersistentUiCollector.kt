/*
 * Copies each emitted persistent data value into the numeric fragment's views, skipping it when
 * the fragment has no binding.
 */
package se.belleto.calritix.lib.signing.ui

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.signing.viewmodel.NumericSecurityTokenSigningPersistentUiData

internal class NumericSecurityTokenSigningPersistentUiCollector(
    private val fragment: NumericSecurityTokenSigningFragment
) : FlowCollector<NumericSecurityTokenSigningPersistentUiData> {
    override suspend fun emit(value: NumericSecurityTokenSigningPersistentUiData) {
        fragment.binding?.apply {
            challenge.text = value.challenge
            challengeExplanation.setContentText(value.explanation)
            // The challenge is shown both on its own and formatted into the instructions string.
            challengeInstructions.text = ResourcesUtil.getString(
                R.string.signing_security_token_challenge_instructions,
                value.challenge
            )
        }
    }
}
