/*
 * Shows the selected authentication method on the method-choice screen. For each value collected
 * from the view model's method flow, it checks the matching option, swaps the help link text, and
 * sets the guiding image and its content description. It writes only through the fragment's
 * nullable binding. A value that arrives after the view is destroyed therefore changes nothing.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.FlowCollector

import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.BANKID_MOBILE
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.ID_CONTROL
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.SECURITY_TOKEN

internal class ReOnboardAuthenticationMethodCollector(private val fragment: ReOnboardBankIdMethodFragment) :
    FlowCollector<ReOnboardAuthenticationMethod> {

    /**
     * Each of the three methods maps to one option, one help text, one drawable and one
     * description. Adding a method means extending all three when blocks. The two blocks used as
     * expressions will not compile until the new constant is covered.
     */
    override suspend fun emit(value: ReOnboardAuthenticationMethod) {
        val authenticationMethod = value
        // The binding is null between onDestroyView and the next onViewCreated, so emissions in
        // that window are ignored.
        fragment.binding?.let {
            with(it) {
                val binding = this

                val helpLink = binding.helpLink
                when (authenticationMethod) {
                    BANKID_MOBILE -> {
                        binding.mobileBankIdOption.isChecked = true
                        helpLink.setText(R.string.re_onboard_bankid_with_existing_bankid_help_link)
                    }
                    SECURITY_TOKEN -> {
                        binding.securityTokenOption.isChecked = true
                        helpLink.setText(R.string.re_onboard_bankid_with_security_token_help_link)
                    }
                    ID_CONTROL -> {
                        binding.idControlOption.isChecked = true
                        helpLink.setText(R.string.re_onboard_bankid_with_id_control_help_link)
                    }
                }

                val guidingGraphics = binding.guidingGraphics
                guidingGraphics.setImageDrawable(
                    fragment.context?.let {
                        when (authenticationMethod) {
                            BANKID_MOBILE -> ContextCompat.getDrawable(it, R.drawable.phone_scanning_qr_code)
                            SECURITY_TOKEN -> ContextCompat.getDrawable(it, R.drawable.authentication_method_security_token)
                            ID_CONTROL -> ContextCompat.getDrawable(it, R.drawable.authentication_method_physical_id)
                        }
                    }
                )

                guidingGraphics.contentDescription = when (authenticationMethod) {
                    BANKID_MOBILE -> fragment.getString(R.string.authentication_method_existing_bankid_content_description)
                    SECURITY_TOKEN -> fragment.getString(R.string.authentication_method_security_token_content_description)
                    ID_CONTROL -> fragment.getString(R.string.authentication_method_physical_id_content_description)
                }
            }
        }
    }
}
