/*
 * Runs the screen side of a two-step security token login: it reads the user id and hands it to
 * SecurityTokenLoginViewModel, then sends the token's response, and it redraws itself from the
 * view model's state LiveData. One next button drives both steps, and the current state decides
 * which step it runs. On success it tells the activity-scoped LoginViewModel or navigates to
 * profile selection. On failure it shows the refusal and lets the view model return to the step it
 * came from. The remembered user id is read from and written to loginPrefs.
 */
package se.belleto.calritix.feature.login.securitytoken

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.SecurityLevel
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.ErrorHandler
import se.belleto.calritix.feature.login.databinding.FragmentSecurityTokenLoginBinding
import se.belleto.calritix.general.DebugLoginUser
import se.belleto.calritix.lib.storages.login.loginPrefs

/**
 * Login with a security token: the user id, then the control code the token is to be shown and
 * the response it gives. Refusals of the bank show at the field they concern, others in the error
 * dialog.
 */
class SecurityTokenLoginFragment : Fragment(R.layout.fragment_security_token_login), ErrorHandler {

    /**
     * Scoped to the activity rather than this fragment, it is the one that receives the finished
     * login.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()
    private val viewModel: SecurityTokenLoginViewModel by viewModels()

    private var binding: FragmentSecurityTokenLoginBinding? = null

    /**
     * The last state rendered, compared by identity. A LiveData delivers its current value again
     * to a new observer, for example after the view is recreated, and this check keeps that repeat
     * from running the one-time login or navigation twice.
     */
    private var handledState: SecurityTokenLoginViewModel.State? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = FragmentSecurityTokenLoginBinding.bind(view)
        binding = views

        views.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }

        // The token kind comes from loginType, falling back to securityLevel; with neither
        // argument the view model keeps its default method.
        @Suppress("DEPRECATION")
        (arguments?.getParcelable<SecurityLevel>(ARG_LOGIN_TYPE) ?: arguments?.getParcelable(ARG_SECURITY_LEVEL))
            ?.let { viewModel.method = it.code }
        @Suppress("DEPRECATION")
        val debugUser = arguments?.getParcelable<DebugLoginUser>(ARG_DEBUG_LOGIN_USER)
        // A debug user's name, when passed, fills the field ahead of the remembered id. The save
        // switch starts on only when an id is remembered, so an empty stored value means nothing
        // is remembered.
        val rememberedUserId = loginPrefs.maskedUserId
        views.userIdInput.setText(debugUser?.username ?: rememberedUserId)
        views.saveUserIdSwitch.isChecked = rememberedUserId.isNotEmpty()
        views.debugUserButton.isVisible = false

        views.nextButton.setOnClickListener { onNextClicked(views) }

        viewModel.state.observe(viewLifecycleOwner) { state -> render(views, state) }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun onNextClicked(views: FragmentSecurityTokenLoginBinding) {
        // The state decides the step: while a response is awaited, the button sends it; in any
        // other state it starts a new order. During Loading the button is disabled, so this code
        // does not run then.
        when (viewModel.state.value) {
            is SecurityTokenLoginViewModel.State.EnterResponse -> {
                views.tokenResponseInputLayout.error = null
                viewModel.answer(views.tokenResponseInput.text?.toString().orEmpty())
            }
            else -> {
                val userId = views.userIdInput.text?.toString().orEmpty()
                // A blank id, such as only spaces, stops here with the field error and sends no
                // request.
                if (userId.isBlank()) {
                    views.userIdLayout.error = getString(R.string.login_security_token_user_id_missing)
                    return
                }
                views.userIdLayout.error = null
                // The trimmed id is remembered when the switch is on; otherwise the stored value
                // is cleared to empty. The view model trims the id again before sending it.
                loginPrefs.maskedUserId = if (views.saveUserIdSwitch.isChecked) userId.trim() else ""
                viewModel.startOrder(userId)
            }
        }
    }

    private fun render(views: FragmentSecurityTokenLoginBinding, state: SecurityTokenLoginViewModel.State) {
        views.loadingIndicator.isVisible = state is SecurityTokenLoginViewModel.State.Loading
        views.nextButton.isEnabled = state !is SecurityTokenLoginViewModel.State.Loading
        // Completed and SelectProfile act only once per state object. Failed is shown and then
        // handed back to the view model, which replaces it with the step kept in returnTo, and
        // that new state is rendered in turn.
        when (state) {
            is SecurityTokenLoginViewModel.State.EnterUserId -> {
                views.controlCodeGroup.isVisible = false
                views.step2ViewGroup.isVisible = false
                views.userIdInput.isEnabled = true
            }
            is SecurityTokenLoginViewModel.State.EnterResponse -> {
                views.controlCodeValue.text = state.controlCode
                views.controlCodeGroup.isVisible = true
                views.step2ViewGroup.isVisible = true
                views.userIdInput.isEnabled = false
            }
            is SecurityTokenLoginViewModel.State.Completed ->
                if (handledState !== state) loginViewModel.onLoginSucceeded(state.result)
            is SecurityTokenLoginViewModel.State.SelectProfile ->
                if (handledState !== state) findNavController().navigate(R.id.toProfileSelect)
            is SecurityTokenLoginViewModel.State.Failed -> {
                showFailure(views, state.errorMessages)
                viewModel.onErrorShown()
            }
            is SecurityTokenLoginViewModel.State.Loading -> Unit
        }
        // Recorded after handling, so the checks above compare against the previous state and not
        // the current one.
        handledState = state
    }

    /** A refusal that names a field of the form is shown at that field, others in the dialog. */
    private fun showFailure(views: FragmentSecurityTokenLoginBinding, errorMessages: ErrorMessages?) {
        val fieldErrors = (errorMessages as? RemoteErrorMessages)?.fieldErrors.orEmpty()
        val layouts = mapOf("userId" to views.userIdLayout, "response" to views.tokenResponseInputLayout)
        // Each field error whose field is userId or response is shown on that input; errors for
        // other fields are skipped. For example, errors for response and an unknown field put one
        // error on the response input and open no dialog.
        val shown = fieldErrors.mapNotNull { error -> layouts[error.field]?.apply { this.error = error.message } }
        // The dialog appears only when no field error matched, which includes messages that are
        // not RemoteErrorMessages or are null.
        if (shown.isEmpty()) showLoginError(this, errorText(this, errorMessages))
    }

    companion object {
        const val ARG_DEBUG_LOGIN_USER = "debugLoginUser"
        const val ARG_LOGIN_TYPE = "loginType"
        const val ARG_SECURITY_LEVEL = "securityLevel"
    }
}
