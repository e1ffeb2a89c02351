package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import androidx.annotation.StringRes

/** A health or life sign-up's contact step: the customer's e-mail address and phone number, and what is wrong with them. */
data class SignUpLifeContactState(
    @JvmField val isValidating: Boolean = false,
    val email: String = "",
    val phone: String = "",
    @StringRes val emailError: Int? = null,
    @StringRes val phoneError: Int? = null
)
