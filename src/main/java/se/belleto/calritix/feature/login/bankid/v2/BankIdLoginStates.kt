package se.belleto.calritix.feature.login.bankid.v2

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.ErrorHandler

/**
 * What both BankID screens do at the end of a login: hand a completed one to [loginViewModel], go
 * on to the choice of profile, or show why it failed and go back.
 */
internal fun <F> F.handleBankIdLoginEnd(
    state: BankIdLoginUseCase.State,
    loginViewModel: LoginViewModel,
) where F : Fragment, F : ErrorHandler {
    when (state) {
        is BankIdLoginUseCase.State.LoginCompleted -> loginViewModel.onLoginSucceeded(state.result)
        is BankIdLoginUseCase.State.AutomaticProfileSelectionNotPossible -> findNavController().navigate(R.id.toProfileSelect)
        is BankIdLoginUseCase.State.Failed -> showLoginError(
            this,
            state.message ?: getString(R.string.login_warning_error_message_fallback),
        ) { findNavController().popBackStack() }
        else -> Unit
    }
}
