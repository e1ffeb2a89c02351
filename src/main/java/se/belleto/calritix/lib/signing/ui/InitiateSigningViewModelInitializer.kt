/*
 * Creates InitiateSigningViewModel for the viewModels factory of InitiateSigningFragment, from
 * that fragment's navigation arguments.
 */
package se.belleto.calritix.lib.signing.ui

import androidx.lifecycle.viewmodel.CreationExtras
import se.belleto.calritix.lib.signing.viewmodel.InitiateSigningViewModel

/**
 * Builds the [InitiateSigningViewModel] of [fragment] from its navigation arguments.
 */
internal class InitiateSigningViewModelInitializer(
    private val fragment: InitiateSigningFragment,
    private val kind: Int
) : (CreationExtras) -> InitiateSigningViewModel {
    /**
     * Reads navArgs when the view model is first created, so the fragment's arguments must already
     * be set by then.
     */
    override fun invoke(extras: CreationExtras): InitiateSigningViewModel =
        with(fragment.navArgs) {
            InitiateSigningViewModel(signatureInitiationArgs, securityControlType, uiArgs)
        }
}
