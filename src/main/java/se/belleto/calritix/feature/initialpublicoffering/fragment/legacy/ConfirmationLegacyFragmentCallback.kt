/*
 * Lets one fragment expose two behaviours through a single untyped function, chosen by the mode
 * fixed at construction, so any caller that takes a function from Any? to Any can hold either
 * role.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.InitialPublicOfferingLegacyConfirmationViewModel

/**
 * Callback shared by [ConfirmationLegacyFragment]: mode 0 handles the terms checkbox state,
 * any other mode creates the confirmation view model.
 */
internal class ConfirmationLegacyFragmentCallback(
    private val fragment: ConfirmationLegacyFragment,
    private val mode: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        return when (mode) {
            0 -> {
                // Mode 0 expects a Boolean, and any other value, null included, throws
                // ClassCastException here.
                val accepted = value as Boolean
                fragment.termsAccepted = accepted
                // Passing null clears the error, so ticking the box removes the message.
                fragment.showTermsError(
                    if (!accepted) fragment.getString(R.string.ipo_legacy_approve_must_accept_terms) else null
                )
                Unit
            }
            else -> InitialPublicOfferingLegacyConfirmationViewModel(
                viewData = fragment.confirmationViewData
            )
        }
    }
}
