package se.belleto.calritix.feature.approvalsandchoices

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum

/**
 * Handles add-contact events, with the event kind chosen by action.
 */
class AddContactCallback(
    val fragment: ApprovalsAndChoicesAddContactFragment,
    val action: Int
): (Any?) -> Unit {

    // action selects what this callback handles: 0 typed input, 1 telephone number, 2 e-mail address, otherwise a picked contact
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Typed input goes to the phone number field for SMS consents and to the e-mail
                // field for every other type, and any shown input error is cleared.
                val input = value as String?
                if (fragment.viewModel.selectedConsent?.type == ConsentTypesEnum.SMS.value) {
                    fragment.viewModel.telephoneNumberInput = input
                } else {
                    fragment.viewModel.emailAddressInput = input
                }
                fragment.inputError = null
                fragment.inputErrorText = null
            }
            1 -> {
                // A non-null saved number moves on to verification only if a contact was pending.
                // The flag is cleared first so a repeated emission does not navigate twice.
                if ((value as TelephoneNumber?) != null) {
                    if (fragment.contactPending) {
                        fragment.contactPending = false
                        fragment.navigate(ActionOnlyNavDirections(R.id.toVerifyContactDetails))
                    }
                }
            }
            2 -> {
                if ((value as EmailAddress?) != null) {
                    if (fragment.contactPending) {
                        fragment.contactPending = false
                        fragment.navigate(ActionOnlyNavDirections(R.id.toVerifyContactDetails))
                    }
                }
            }
            else -> {
                // A null contact is ignored.
                val contact = value as String?
                if (contact != null) {
                    fragment.applyContact(contact)
                }
            }
        }
    }

}
