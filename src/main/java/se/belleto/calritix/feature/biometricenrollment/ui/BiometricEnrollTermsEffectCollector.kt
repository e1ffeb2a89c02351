/*
 * Turns one-off effects from the terms view model into navigation. An effect either moves up the
 * navigation stack or launches the signing activity through the fragment's result launcher. The
 * fragment reports the result of that launch back to the view model as SigningDone.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsEffect

internal class BiometricEnrollTermsEffectCollector(
    private val fragment: BiometricEnrollTermsFragment
) : FlowCollector<BiometricEnrollTermsEffect> {

    override suspend fun emit(value: BiometricEnrollTermsEffect) {
        when (value) {
            BiometricEnrollTermsEffect.NavigateBack -> {
                fragment.findNavController().navigateUp()
            }
            is BiometricEnrollTermsEffect.NavigateToSigningActivity -> {
                // Nothing is launched when the fragment is not attached to an activity. The
                // signing screen's toolbar reuses the enrollment toolbar title.
                fragment.activity?.let {
                    fragment.signingResultLauncher.launch(
                        SigningNavigation.createIntent(
                            it,
                            SigningInitiationArgs.AndromedaArgs(value.signingId, false),
                            SigningUiArgs(fragment.getString(R.string.enrollment_biometric_id_toolbar_title))
                        )
                    )
                }
            }
        }
    }
}
