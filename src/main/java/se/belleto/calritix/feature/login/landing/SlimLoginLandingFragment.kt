/*
 * Shows the slim login landing screen and sends the user to an authentication flow once a login
 * method is picked. A method can come from the login view model's selectedLoginMethod, which
 * requests autostart, or from the bottom sheet of other methods, which does not. Both paths end in
 * navigateToLoginMethod, which picks a destination from the method code, whether the BankID app is
 * installed, the nav arguments and a feature flag. The view binding exists only between
 * onCreateView and onDestroyView, so every later access is null-safe. A progress frame stays
 * visible until the shared pre-login loading job completes.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.isNightMode
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.CorporateSecurityToken
import se.belleto.calritix.core.datamodels.auth.SecurityToken
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.view.updateSystemBars
import se.belleto.calritix.feature.login.databinding.FragmentSlimLoginLandingBinding
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.lib.preloginloader.PreLoginLoaderViewModel

class SlimLoginLandingFragment : Fragment() {

    private var binding: FragmentSlimLoginLandingBinding? = null

    private val navArgs by navArgs<SlimLoginLandingFragmentArgs>()

    private val loginViewModel by activityViewModels<LoginViewModel>()

    private val preLoginLoaderViewModel by activityViewModels<PreLoginLoaderViewModel>()

    /**
     * Callback handed to the bottom sheet; a manual choice there never requests autostart.
     */
    private fun onLoginMethodSelected(loginMethod: AuthenticationMethod) {
        navigateToLoginMethod(loginMethod, false)
    }

    /**
     * The security token and corporate token codes go to the token flow, and any other code goes
     * to BankID. BankID uses the same-device flow when the app is installed and autostart is not
     * disabled, and the other-device or QR flow otherwise. Each case uses the action-only route
     * when isAndromedaMigrationEnabled returns true, and the generated directions otherwise.
     * Example: a BankID code with the app installed, autostartDisabled false and the flag off
     * gives toBankIdSameDeviceAuthentication(navArgs.isChangingLoginLevel).
     */
    private fun navigateToLoginMethod(method: AuthenticationMethod, autostartIfEasyLogin: Boolean) {
        navigateTo(
            when (method.code) {
                AuthenticationMethodCode.SECURITY_TOKEN -> {
                    // ActionOnlyNavDirections carries no arguments, so in these branches
                    // autostartIfEasyLogin and isChangingLoginLevel are not passed on.
                    if (isAndromedaMigrationEnabled()) {
                        ActionOnlyNavDirections(R.id.toSecurityTokenAuthentication2)
                    } else {
                        SlimLoginLandingFragmentDirections.toSecurityTokenAuthentication(
                            SecurityToken,
                            autostartIfEasyLogin,
                            navArgs.isChangingLoginLevel
                        )
                    }
                }
                AuthenticationMethodCode.SECURITY_TOKEN_CORP -> {
                    if (isAndromedaMigrationEnabled()) {
                        LoginLandingFragmentDirections.toSecurityTokenAuthentication(2, null)
                    } else {
                        SlimLoginLandingFragmentDirections.toSecurityTokenAuthentication(
                            CorporateSecurityToken,
                            autostartIfEasyLogin,
                            navArgs.isChangingLoginLevel
                        )
                    }
                }
                else -> {
                    if (BankIdAppUtil.isBankIdAppInstalled() && !navArgs.autostartDisabled) {
                        if (isAndromedaMigrationEnabled()) {
                            ActionOnlyNavDirections(R.id.toBankIdSameDeviceAuthentication2)
                        } else {
                            SlimLoginLandingFragmentDirections.toBankIdSameDeviceAuthentication(
                                navArgs.isChangingLoginLevel
                            )
                        }
                    } else {
                        if (isAndromedaMigrationEnabled()) {
                            ActionOnlyNavDirections(R.id.toBankIdOtherDeviceAuthentication)
                        } else {
                            SlimLoginLandingFragmentDirections.toBankIdQrAuthentication(
                                navArgs.isChangingLoginLevel
                            )
                        }
                    }
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val created = FragmentSlimLoginLandingBinding.inflate(inflater, container, false)
        binding = created
        return created.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A sheet already present in parentFragmentManager under this tag, for example one
        // restored after recreation, gets its callback rebound to this instance so that a
        // selection reaches it.
        val loginMethodSheet = parentFragmentManager
            .findFragmentByTag("LoginMethodBottomSheetFragment") as? LoginMethodBottomSheetFragment

        loginMethodSheet?.apply {
            onLoginMethodSelected = this@SlimLoginLandingFragment::onLoginMethodSelected
        }

        // Show the loader until the pre-login loading has finished
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so it is cancelled when the view is destroyed. If
            // the job has already completed, join returns at once and the frame is hidden straight
            // away.
            binding?.slimLoginProgressBarFrame?.isVisible = true
            preLoginLoaderViewModel.preLoadingJob.join()
            binding?.slimLoginProgressBarFrame?.isVisible = false
        }

        // Adjust the system bars when night mode is off
        if (!isNightMode()) {
            requireActivity().window?.updateSystemBars(false, true)
        }

        // Setup toolbar
        binding?.apply {
            toolbar.applyTopWindowInsets()

            toolbar.setNavigationOnClickListener {
                // Back goes through the dispatcher, so any registered back callbacks still run
                // before the default handling.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        // Observe login state
        loginViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding?.loginButton?.isEnabled = !isLoading
        }

        // Every emission navigates with autostart requested, unlike a manual choice from the
        // sheet.
        loginViewModel.selectedLoginMethod.observe(viewLifecycleOwner) { method ->
            navigateToLoginMethod(method, true)
        }

        // While isLoading is true, the observer above keeps this button disabled, so taps during a
        // load do not start another login.
        binding?.loginButton?.setOnClickListener {
            loginViewModel.startLogin()
        }

        // Setup other methods button
        binding?.otherMethodsButton?.applyBottomWindowInsets()

        binding?.otherMethodsButton?.setOnClickListener {
            // The new sheet is shown under the same tag that onViewCreated looks up, so its
            // callback can be rebound if the view is rebuilt.
            LoginMethodBottomSheetFragment()
                .also { it.onLoginMethodSelected = ::onLoginMethodSelected }
                .show(parentFragmentManager, "LoginMethodBottomSheetFragment")
        }

        // Set content
        val loginInformation: SlimLoginInformation = navArgs.loginInformation

        binding?.apply {
            // A value of zero means no resource was given: the icon falls back to the default
            // locked drawable, and the title is hidden instead of set.
            icon.setImageResource(
                if (loginInformation.icon != 0) loginInformation.icon else R.drawable.icon_drawer_locked_active
            )

            if (loginInformation.title != 0) {
                title.setText(loginInformation.title)
                title.isVisible = true
            } else {
                title.isVisible = false
            }
        }
    }

    /**
     * The flag counts only when the login level is not being changed. For example, with the flag
     * on and isChangingLoginLevel true, this returns false, so the generated directions that carry
     * arguments are used.
     */
    private fun isAndromedaMigrationEnabled() =
        featureFlags.isEnabled("ACF_LoginApiAndromedaMigration") && !navArgs.isChangingLoginLevel
}
