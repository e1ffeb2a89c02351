/*
 * Keeps the contact step's e-mail and phone in a state flow that the screen both reads and
 * observes, and checks them only when ValidateContactInfo arrives. The setters trim the text and
 * clear that field's error, so an error stays until its text changes or the next check runs. A
 * passing check sends the checked state through a buffered channel, which the screen reads once as
 * showNextScreen.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeContactAction
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeContactState

/**
 * The TPD sign-up's contact step: the e-mail address and phone number the bank reaches the customer at. "Fortsätt"
 * goes on only with an e-mail address and a phone number of 8 to 15 digits.
 */
class InsuranceSignUpTpdContactViewModel : ViewModel() {

    @JvmField
    val state = MutableStateFlow(SignUpLifeContactState())

    private val next = Channel<SignUpLifeContactState>(Channel.BUFFERED)

    /** The checked contact information, once "Fortsätt" goes on with it. */
    val showNextScreen: Flow<SignUpLifeContactState> get() = next.receiveAsFlow()

    fun setEmail(email: String) {
        state.value = state.value.copy(email = email.trim(), emailError = null)
    }

    fun setPhone(phone: String) {
        state.value = state.value.copy(phone = phone.trim(), phoneError = null)
    }

    fun onAction(action: SignUpLifeContactAction) {
        when (action) {
            SignUpLifeContactAction.ValidateContactInfo -> {
                val current = state.value
                // Both tests must hold: the phone has 8 to 15 digits, and every character is a
                // digit, '+', '-' or a space. For example, "+46 70-123 45 67" has 11 digits and
                // passes, while "070/1234567" fails because of the slash.
                val digits = current.phone.filter { it.isDigit() }
                val checked = current.copy(
                    emailError = R.string.healthlife_insurance_sign_up_contact_email_error
                        .takeUnless { Patterns.EMAIL_ADDRESS.matcher(current.email).matches() },
                    phoneError = R.string.healthlife_insurance_sign_up_contact_phone_error
                        .takeUnless { digits.length in 8..15 && current.phone.all { it.isDigit() || it in "+- " } }
                )
                state.value = checked
                // The failing state is still stored above, so its errors show. Only a state with
                // neither error goes on.
                if (checked.emailError == null && checked.phoneError == null) {
                    viewModelScope.launch { next.send(checked) }
                }
            }
        }
    }
}
