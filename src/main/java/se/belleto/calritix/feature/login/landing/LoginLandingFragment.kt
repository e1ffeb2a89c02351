/*
 * Runs the login landing screen: it shows a looping background video or a static image, starts or
 * restores pre-login loading, and sends a login tap to the right authentication destination. Most
 * view wiring waits until the pre-login loader first emits a state; then bindLoginViews attaches
 * listeners, observers, device issue banners and debug tools. Quick balance opens on a shake, a
 * swipe up or a tap on the logo coin. The binding, the gesture views and the shake detector are
 * set up with the view and cleared in onDestroyView. The media player is created in the surface
 * callback and released when the surface or view goes away.
 */
package se.belleto.calritix.feature.login.landing

import android.content.Context
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import android.content.Intent
import android.content.res.Configuration
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.transition.TransitionInflater
import android.util.TypedValue
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.squareup.seismic.ShakeDetector
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.formStepDescriptionKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.datamodels.auth.CorporateSecurityToken
import se.belleto.calritix.core.datamodels.auth.SecurityToken
import se.belleto.calritix.core.datamodels.device.IdentificationDeviceIssue
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datastorage.DataConsentConfigs
import se.belleto.calritix.core.datastorage.DataConsentStorageImpl
import se.belleto.calritix.core.datastorage.dataConsentStorage
import se.belleto.calritix.core.datastorage.readString
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.DataConsentNavigation
import se.belleto.calritix.core.network.mock.AutoMockFileReader
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.AppSession
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.login.LoginViewModel
import se.belleto.calritix.feature.login.common.ErrorHandler
import se.belleto.calritix.feature.login.common.areAnimationsDisabled
import se.belleto.calritix.feature.login.common.view.applyStatusBarInsets
import se.belleto.calritix.feature.login.common.view.applySystemBarInsets
import se.belleto.calritix.feature.login.common.view.setFullScreen
import se.belleto.calritix.feature.login.databinding.FragmentLoginLandingBinding
import se.belleto.calritix.feature.login.landing.viewmodel.BiometricAction
import se.belleto.calritix.feature.login.landing.viewmodel.BiometricViewModel
import se.belleto.calritix.feature.login.quickbalance.analytics.QuickBalanceAnalyticsData
import se.belleto.calritix.feature.login.quickbalance.analytics.QuickBalanceAnalyticsStep
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction
import se.belleto.calritix.feature.login.quickbalance.analytics.v3.QBFormStepDescription
import se.belleto.calritix.feature.login.quickbalance.analytics.v3.QuickBalanceAnalyticsV3
import se.belleto.calritix.feature.login.quickbalance.analytics.v3.quickBalanceFlowName
import se.belleto.calritix.feature.login.v2.landing.LoginLandingViewModel
import se.belleto.calritix.feature.debug.DebugUserDialogFragment
import se.belleto.calritix.general.DebugLoginUser
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.lib.preloginloader.PreLoginLoaderViewModel
import se.belleto.calritix.lib.preloginloader.model.DeviceState
import se.belleto.calritix.lib.preloginloader.model.LoaderState
import se.belleto.calritix.lib.quickbalance.QuickBalanceViewModel
import se.belleto.calritix.lib.savingsbank.SavingsBanks
import se.belleto.calritix.lib.storages.login.LoginConfigs
import se.sparbankerna.calritix.R
import java.util.Date

/**
 * Implements ErrorHandler. It reads shared state from three activity-scoped view models and keeps
 * two view models of its own that live only as long as this fragment.
 */
class LoginLandingFragment : Fragment(R.layout.fragment_login_landing), ErrorHandler {

    /**
     * Shared with the activity, so the authentication method, loading flag and messages outlive
     * this fragment and are seen by its sibling screens.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()
    private val quickBalanceViewModel: QuickBalanceViewModel by activityViewModels { QuickBalanceViewModel.Factory }
    private val preLoginLoaderViewModel: PreLoginLoaderViewModel by activityViewModels()

    private val loginLandingViewModel: LoginLandingViewModel by viewModels()
    private val biometricViewModel: BiometricViewModel by viewModels()

    /**
     * Non-null only from the end of onViewCreated until onDestroyView. Code that runs after the
     * view is gone finds null here and does nothing.
     */
    private var binding: FragmentLoginLandingBinding? = null

    /**
     * Maps each view that gets the swipe-up listener to whether its touch listener consumes
     * events. Set in bindLoginViews and read by updateTouchListeners, which returns early while
     * this is null.
     */
    private var touchListenerViews: Map<View, Boolean>? = null
    private var shakeDetector: ShakeDetector? = null
    /**
     * At most one dialog is kept at a time. showAlertDialog dismisses the previous one before
     * building a new one.
     */
    private var alertDialog: AlertDialog? = null

    private var videoSurface: SurfaceView? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True below API 28. shouldShowLoginVideo never shows the video on these devices.
     */
    private val isLegacyDevice: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
    /**
     * Read once, when the fragment is constructed. It then decides the navigation targets, the
     * navigation collector and the debug mock toggle for the whole life of this instance.
     */
    private val isAndromedaMigration: Boolean = featureFlagStore.isEnabled("ACF_LoginApiAndromedaMigration")

    /**
     * Drives the video from the SurfaceView's lifecycle: playback can only begin once a surface
     * exists, and the player must be released when the surface goes away.
     */
    private val videoViewCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceCreated(holder: SurfaceHolder) {
            // The player is created on the IO dispatcher. playLoginVideo switches back to Main
            // before touching fields or views. Because the view lifecycle scope is used, the
            // launch is cancelled with the view.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                playLoginVideo(holder)
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            releaseMediaPlayer()
        }
    }

    /**
     * Sets a move transition for shared elements entering this screen. In debug builds it also
     * listens on the parent fragment manager for a user picked in the debug user dialog, then
     * starts a debug login with that user.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(context)
            .inflateTransition(android.R.transition.move)

        if (AppConfig.isDebugBuild) {
            parentFragmentManager.setFragmentResultListener(DEBUG_USER_DIALOG_REQUEST_KEY, this) { _, result ->
                @Suppress("DEPRECATION")
                result.getParcelable<DebugLoginUser>(DebugUserDialogFragment.KEY_RESULT)?.let(::navigateToDebugLogin)
            }
        }
    }

    /**
     * Dismisses any open dialog while the window is still attached, then drops the binding. After
     * super, it clears the gesture views and stops the shake sensor, so no callback fires against
     * a destroyed view.
     */
    override fun onDestroyView() {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        alertDialog = null
        binding = null

        super.onDestroyView()

        touchListenerViews = null
        updateShakeDetector(false)

        // Only in video mode were the surface callback and player set up, so only then are they
        // detached and released here.
        if (shouldShowLoginVideo()) {
            videoSurface?.holder?.removeCallback(videoViewCallback)
            releaseMediaPlayer()
        }
    }

    /**
     * Pauses the looping video in the background. If the player is in a state that does not allow
     * pause, MediaPlayer throws IllegalStateException; that is logged and ignored.
     */
    override fun onPause() {
        super.onPause()
        if (shouldShowLoginVideo()) {
            try {
                mediaPlayer?.pause()
            } catch (cause: IllegalStateException) {
                LogService.logError(cause.toString())
            }
        }
    }

    /**
     * First checks data consent on every resume. Consent counts as given only if it was recorded,
     * a consent date is stored, and that date minus the current time is greater than the expiry
     * span. The debug preference swaps in a one-minute expiry. In every other case the data
     * consent screen is started, with a flag set so it comes back to login.
     */
    override fun onResume() {
        super.onResume()

        val consentStorage = dataConsentStorage
        val preferenceStore = consentStorage.preferenceStore
        var isConsentGiven = false
        if (consentStorage.hasGivenConsent() &&
            preferenceStore.getLong(DataConsentConfigs.ConsentDate) != 0L
        ) {
            val now = Date().time
            val expiryMillis = if (preferenceStore.getBoolean(DataConsentConfigs.ConsentExpiryMinute)) {
                DataConsentStorageImpl.debugExpiryMillis
            } else {
                consentStorage.consentExpiryMillis
            }
            isConsentGiven = preferenceStore.getLong(DataConsentConfigs.ConsentDate) - now > expiryMillis
        }
        if (!isConsentGiven) {
            consentStorage.shouldReturnToLoginScreen = true
            startActivity(DataConsentNavigation.returnToLogin(requireActivity()))
        }

        // Called on every resume, after the consent check, whether or not the consent screen was
        // just started.
        loginViewModel.onScreenResumed()

        if (shouldShowLoginVideo()) {
            try {
                // Resumes the video after onPause. mediaPlayer is still null if the surface has
                // not produced a player yet; then nothing happens, and playLoginVideo starts
                // playback itself.
                mediaPlayer?.start()
            } catch (cause: IllegalStateException) {
                LogService.logError(cause.toString())
            }
        }
    }

    /**
     * Clears the shared loading flag so the pre-login progress overlay is not left showing when
     * the user comes back to this screen.
     */
    override fun onStop() {
        super.onStop()
        loginViewModel.isLoading.value = false
    }

    /**
     * Builds the screen in a fixed order. It sets the background, then the insets and the
     * landscape layout, then starts the loader observer and seeds or starts loading. After that it
     * stores the binding and registers the result listeners and collectors. Wiring that depends on
     * the loader waits in bindLoginViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity window the whole setup is skipped, and binding stays null.
        val window = activity?.window ?: return
        window.setFullScreen(true, true)

        val loginViews = FragmentLoginLandingBinding.bind(view)

        // In video mode the static image is hidden and playback waits for surfaceCreated.
        // Otherwise the image is loaded off the main thread.
        if (shouldShowLoginVideo()) {
            loginViews.loginBackground.visibility = View.GONE
            loginViews.loginVideoBackground.visibility = View.VISIBLE
            videoSurface = loginViews.loginVideoBackground
            loginViews.loginVideoBackground.holder?.addCallback(videoViewCallback)
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                setLoginImage(loginViews)
            }
        }

        // Uses the view lifecycle scope, so this collector stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            collectSecurityMessageState(loginViews)
        }

        val layoutRoot = loginViews.root
        // Pushes the error message area below the status bar. requestApplyInsets makes the
        // listener run for the insets that are already in effect, not only for later changes.
        layoutRoot.setOnApplyWindowInsetsListener { _, insets ->
            @Suppress("DEPRECATION")
            loginViews.errorMessageParent.updatePadding(top = insets.systemWindowInsetTop)
            insets
        }
        ViewCompat.requestApplyInsets(layoutRoot)

        loginViews.livingOak.visibility = if (AppConfigStore.current().isBelleto()) View.VISIBLE else View.GONE

        val latestBankIdentifier = LoginConfigs.LatestBankIdentifier.readString()
        val isSavingsBank = AppConfigStore.current().isSavingsBank()
        // Shows the logo of the last used savings bank. This needs a stored identifier that
        // matches some bank's bcRef and a dark logo for that bank. The accessibility label is set
        // whenever a bank matches, even when it has no logo.
        if (latestBankIdentifier != null && isSavingsBank) {
            val bank = SavingsBanks.savingsBanks.firstOrNull { it.bcRef == latestBankIdentifier }
            bank?.darkLogoRes?.let { logoRes ->
                loginViews.loginSavingBankLogo.setImageResource(logoRes)
                loginViews.loginSavingBankLogoCoin.setImageResource(
                    if (AppConfigStore.current().isBelleto()) {
                        R.drawable.bank_logo_coin_belleto
                    } else {
                        R.drawable.bank_logo_coin_savingsbank
                    }
                )
                loginViews.loginSavingBankLogo.visibility = View.VISIBLE
                loginViews.loginSavingBankLogoCoin.visibility = View.VISIBLE
            }
            bank?.let {
                loginViews.loginSavingBankLogo.contentDescription = it.bankName
            }
        }

        val configuration: Configuration? = requireContext().resources.configuration
        // Landscape only. It moves the button area guideline and sets side margins in dp, taken
        // from resource arrays indexed by screen height bucket.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val heightPixels = requireContext().resources.displayMetrics.heightPixels
            if (AppConfigStore.current().isBelleto()) {
                loginViews.guideLineButtonArea?.setGuidelinePercent(0.65f)

                val livingOak = loginViews.livingOak
                val livingOakParams = livingOak.layoutParams
                // Sizes the oak image from the screen height. For example, 1080 px of height gives
                // 1080 / 3.97 = 272 px of width.
                livingOakParams.width = (heightPixels / 3.97).toInt()
                livingOak.layoutParams = livingOakParams

                val context = requireContext()
                val leftMargins = context.resources.getIntArray(R.array.left_margins)
                val rightMargins = context.resources.getIntArray(R.array.right_margins)
                val screenHeights = context.resources.getIntArray(R.array.screen_heights)
                // The left and right margin arrays are read at the bucket index. They need at
                // least as many entries as screen_heights, or the lookup goes out of range.
                val index = findScreenHeightIndex(context, heightPixels, screenHeights)
                val leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    leftMargins[index].toFloat(),
                    context.resources.displayMetrics
                ).toInt()
                val rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    rightMargins[index].toFloat(),
                    context.resources.displayMetrics
                ).toInt()
                val params = loginViews.buttonArea.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(leftMargin, params.topMargin, rightMargin, params.bottomMargin)
                loginViews.buttonArea.layoutParams = params
            } else {
                loginViews.guideLineButtonArea?.setGuidelinePercent(0.6f)

                val context = requireContext()
                val margins = context.resources.getIntArray(R.array.savings_bank_margins)
                val screenHeights = context.resources.getIntArray(R.array.screen_heights)
                val index = findScreenHeightIndex(context, heightPixels, screenHeights)
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    margins[index].toFloat(),
                    context.resources.displayMetrics
                ).toInt()
                val params = loginViews.buttonArea.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
                loginViews.buttonArea.layoutParams = params
            }
        }

        // Starts before loading is started or seeded below, so the observer is already collecting
        // when a state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            observeLoaderState(loginViews)
        }

        val loaderState = getLoaderStateFromIntent()
        // A restored session with stored personal numbers reuses the loader state passed in the
        // intent. It seeds the view model only while its flow is still empty, so a state already
        // held, for example after rotation, is not overwritten. Otherwise any intent state is
        // taken, its retry and restart flags are cleared, and a fresh load starts.
        if (AppSession.isSessionRestored && !AppSession.personalNumbers.isNullOrEmpty() && loaderState != null) {
            getLoaderStateFromIntent()?.let { restoredState ->
                val viewModel = preLoginLoaderViewModel
                if (viewModel.loaderStateFlow.value == null) {
                    viewModel.loaderState = restoredState
                    viewModel.loaderStateFlow.value = restoredState
                }
            }
        } else {
            val viewModel = preLoginLoaderViewModel
            getLoaderStateFromIntent()?.let {
                viewModel.loaderState = it
            }
            viewModel.loaderState = viewModel.loaderState.copy(isRetry = false, isRestart = false)
            viewModel.startLoading()
        }

        loginViews.moreOptionsButton.applySystemBarInsets()
        loginViews.loginButton.applySystemBarInsets()
        // Pads the logo coin by the status bar height and asks for insets at once, so the padding
        // applies on first layout.
        ViewCompat.setOnApplyWindowInsetsListener(loginViews.loginSavingBankLogoCoin) { coin, insets ->
            coin.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }
        loginViews.loginSavingBankLogoCoin.requestApplyInsets()
        loginViews.errorMessageContainer.applyStatusBarInsets()
        loginViews.loginLandingDebugContainer.debugRoot.applySystemBarInsets()
        loginViews.loginSavingBankLogoCoin.applySystemBarInsets()
        loginViews.loginSavingBankLogo.applyStatusBarInsets()

        // Assigned only after all the view setup above. Before this point, showLoginImage finds no
        // binding.
        binding = loginViews

        // The quick balance settings screen reports back here, and shake and swipe are turned on
        // or off again from the saved preferences. Both need a selected account.
        setFragmentResultListener("keyQuickBalanceSettings") { _, _ ->
            quickBalanceViewModel.prefs.run {
                updateShakeDetector(isShakeEnabled && selectedAccount != null)
                updateTouchListeners(isSwipeEnabled && selectedAccount != null)
            }
        }
        // Returning from more options opens the current authentication method without the consent
        // message. Nothing happens while no method is known.
        setFragmentResultListener("requestKeyMoreOptions") { _, _ ->
            loginViewModel.authenticationMethod.value?.let {
                navigateToAuthentication(it, false)
            }
        }

        val intent = activity?.intent
        // The loader view model is told about a restart when the activity was launched by
        // AppRestarter.
        if (intent != null && intent.hasExtra(AppRestarter.restartExtraKey)) {
            preLoginLoaderViewModel.onAppRestarted()
        }

        // These collectors use the fragment's lifecycleScope, not the view's, so they keep
        // collecting until the fragment itself is destroyed.
        if (featureFlagStore.isEnabled("sb-1229_Biometric_Authentication")) {
            lifecycleScope.launch {
                collectUiState()
            }
        }
        if (isAndromedaMigration) {
            lifecycleScope.launch {
                collectUiState2()
            }
        }
    }

    // Index of the first screen height bucket that fits the display height, or the last bucket
    private fun findScreenHeightIndex(context: Context, heightPixels: Int, screenHeights: IntArray): Int {
        return screenHeights.indexOfFirst {
            (heightPixels / context.resources.displayMetrics.density).toInt() <= it
        }.takeIf { it != -1 } ?: (screenHeights.size - 1)
    }

    /**
     * Binds the login views again on each non-null loader state. A device warning is passed on
     * only when deviceState is a DeviceState.Warning.
     */
    private suspend fun observeLoaderState(binding: FragmentLoginLandingBinding) {
        preLoginLoaderViewModel.loaderStateFlow.collect { state ->
            if (state != null) {
                binding.bindLoginViews(state.deviceState as? DeviceState.Warning)
            }
        }
    }

    /**
     * Shows the security message card while a message exists. It fills the heading and body, and
     * makes the card clickable only when the message has action text; otherwise the click listener
     * is cleared.
     */
    private suspend fun collectSecurityMessageState(binding: FragmentLoginLandingBinding) {
        loginLandingViewModel.securityMessage.collect { message ->
            binding.loginMessageContainer.isVisible = message != null
            binding.loginMessageHeading.text = message?.title
            binding.loginMessageBody.text = message?.body
            binding.loginMessageContainer.setOnClickListener(message?.actionText?.let { SignUpClickHandler(5, this, it) })
        }
    }

    /**
     * Performs the navigation that the biometric view model asks for. This is how a BIOID login
     * started in navigateToAuthentication reaches its destination.
     */
    private suspend fun collectUiState() {
        biometricViewModel.navigation.collect { direction ->
            navigateSafely(direction)
        }
    }

    private suspend fun collectUiState2() {
        loginLandingViewModel.navigation.collect { direction ->
            navigateSafely(direction)
        }
    }

    /**
     * The fallback when the video cannot play. It hides the surface and loads the static image.
     * The image part needs the binding, so it does nothing before onViewCreated has finished.
     */
    private fun showLoginImage() {
        videoSurface?.visibility = View.GONE
        binding?.let { loginViews ->
            loginViews.loginBackground.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch {
                setLoginImage(loginViews)
            }
        }
    }

    /**
     * View changes have to run on Main, and playLoginVideo calls this from the IO dispatcher.
     */
    private suspend fun hideVideoOnMainDispatcher() {
        withContext(Dispatchers.Main) {
            showLoginImage()
        }
    }

    /**
     * Shows at most one retry dialog, and the primary error takes precedence. Its retry button
     * reloads the pre-login data through the loader view model. With no error, nothing is shown.
     */
    private fun handleErrorState(
        primaryError: ErrorMessages? = null,
        secondaryError: ErrorMessages? = null
    ) {
        if (primaryError != null) {
            val (title, message) = getErrorTitleAndMessage(primaryError)
            showAlertDialog(
                title = title,
                message = message,
                positiveText = getString(R.string.login_retry_button_text),
                positiveAction = preLoginLoaderViewModel::retryFetchPreLoginData
            )
            return
        }
        if (secondaryError != null) {
            val (title, message) = getErrorTitleAndMessage(secondaryError)
            showAlertDialog(
                title = title,
                message = message,
                positiveText = getString(R.string.login_retry_button_text),
                positiveAction = preLoginLoaderViewModel::retryFetchPreLoginData
            )
        }
    }

    /**
     * BIOID is handed to the biometric view model, which then emits a navigation direction. Every
     * other code is mapped to a direction and navigated to here. Under the migration flag the
     * token screens get a numeric argument. In the older path, password entry gets the login type
     * and the consent message flag.
     */
    private fun navigateToAuthentication(
        authenticationMethod: AuthenticationMethod,
        showConsentMessage: Boolean
    ) {
        if (authenticationMethod.code == AuthenticationMethodCode.BIOID) {
            biometricViewModel.onAction(BiometricAction.InitiateBiometricsCheck)
        } else {
            val direction: NavDirections = if (isAndromedaMigration) {
                when (authenticationMethod.code) {
                    AuthenticationMethodCode.SECURITY_TOKEN_CORP -> {
                        LoginLandingFragmentDirections.toLoginTokenSingle(2, null)
                    }
                    AuthenticationMethodCode.SECURITY_TOKEN -> {
                        LoginLandingFragmentDirections.toLoginTokenSingle(3, null)
                    }
                    else -> {
                        // Any code other than the two token codes and BIOID falls through to
                        // BankID. That is the same-device flow when the BankID app is installed,
                        // and otherwise the flow for another device or a QR code.
                        if (BankIdAppUtil.isBankIdAppInstalled()) {
                            LoginLandingFragmentDirections.toBankIdMobileSameDevice()
                        } else {
                            ActionOnlyNavDirections(R.id.toBankIdOtherDeviceAuthentication)
                        }
                    }
                }
            } else {
                when (authenticationMethod.code) {
                    AuthenticationMethodCode.SECURITY_TOKEN_CORP -> {
                        LoginLandingFragmentDirections.toEnterPassword(
                            loginType = CorporateSecurityToken,
                            showConsentMessage = showConsentMessage
                        )
                    }
                    AuthenticationMethodCode.SECURITY_TOKEN -> {
                        LoginLandingFragmentDirections.toEnterPassword(
                            loginType = SecurityToken,
                            showConsentMessage = showConsentMessage
                        )
                    }
                    else -> {
                        if (BankIdAppUtil.isBankIdAppInstalled()) {
                            LoginLandingFragmentDirections.toBankIdAppAuthentication()
                        } else {
                            ActionOnlyNavDirections(R.id.toBankIdQrAuthentication)
                        }
                    }
                }
            }

            navigateSafely(direction)
        }
    }

    /**
     * Turns off the debug consent message override first. It then opens the token login with the
     * debug username, or password entry with the debug user, depending on the migration flag.
     */
    private fun navigateToDebugLogin(user: DebugLoginUser) {
        DebugPrefsService.instance()?.setDebugLoginConsentMessageOverride(false)

        val direction: NavDirections = if (isAndromedaMigration) {
            LoginLandingFragmentDirections.toLoginTokenSingle(1, user.username)
        } else {
            LoginLandingFragmentDirections.toEnterPassword(
                loginType = SecurityToken,
                debugLoginUser = user
            )
        }

        navigateSafely(direction)
    }

    private fun onLoginClicked() {
        val personalNumbers = AppSession.personalNumbers
        if (personalNumbers.isNullOrEmpty()) {
            // If no pnr stored, start by loading pre-login data
            preLoginLoaderViewModel.loadPreLoginData()
        } else {
            // Nothing happens while no method is known. The login button is disabled in that state
            // by the observer in bindLoginViews.
            loginViewModel.authenticationMethod.value?.let {
                navigateToAuthentication(it, true)
            }
        }
    }

    /**
     * Opens quick balance for a shake, swipe or tap. It does nothing if the fragment is detached
     * or a quick balance sheet is already in the parent fragment manager, so repeated shakes
     * cannot stack sheets.
     */
    private fun showQuickBalance(action: UserAction) {
        if (!isAdded || parentFragmentManager.fragments.any {
                it.javaClass.name in QUICK_BALANCE_SHEETS
            }) return

        when (action) {
            UserAction.SHAKE,
            UserAction.SWIPE -> {
                // A shake or swipe needs a selected account. A tap does not, so a tap can still
                // reach onboarding or the sheet without an account.
                quickBalanceViewModel.prefs.selectedAccount ?: return
            }
            else -> {}
        }

        // Tracks the step 0 view once, by one of two paths depending on the flag. The Adobe path
        // builds the v3 data, adds the view step description, the step0 event and the step 0 flow
        // fields, and sends a page. The other path sends the older page view with both page paths.
        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val adobeData: AdobeData = QuickBalanceAnalyticsV3.createAdobeData(action)
            adobeData[formStepDescriptionKey] = AdobeValue(QBFormStepDescription.VIEW.stepDescription)
            adobeData[AdobeKey("app.behaviour.event.step0")] = AdobeValue(true)
            adobeData.putAll(AdobeStep.Step(0).toData(AdobeFlow(quickBalanceFlowName())))

            val page = AdobePage("quick-balance/step0-view", adobeData)
            AdobeTracker.trackPage(page)

        } else {
            val step = QuickBalanceAnalyticsStep.Step0(action)
            Analytics.trackPageView(
                "app/private/quick-balance/step0-view",
                "/quick-balance/step0-view",
                QuickBalanceAnalyticsData(step)
            )
        }

        // With the redesign, a user who still has onboarding pending and has no selected account
        // goes to onboarding. Everyone else goes to the new sheet, and without the flag the old
        // sheet opens.
        if (featureFlagStore.isEnabled("sb-2241_QuickBalanceRedesign")) {
            if (quickBalanceViewModel.prefs.isOnboardingPending &&
                quickBalanceViewModel.prefs.selectedAccount == null) {
                navigateSafely(
                    ActionOnlyNavDirections(R.id.toQuickBalanceOnboardingFragment)
                )
            } else {
                navigateSafely(
                    LoginLandingFragmentDirections.ToNewQuickBalanceBottomSheet(action)
                )
            }
        } else {
            navigateSafely(
                LoginLandingFragmentDirections.ToQuickBalanceBottomSheet(action)
            )
        }
    }

    /**
     * Runs on every non-null loader state, so listeners, observers and the gesture and shake setup
     * are applied again each time. Setting a listener again replaces the old one.
     */
    private fun FragmentLoginLandingBinding.bindLoginViews(
        deviceStateWarning: DeviceState.Warning?
    ) {
        // The root consumes its touches. A plain view that does not consume ACTION_DOWN gets no
        // further events of that gesture, so without this the detector would never see a swipe.
        // The buttons and the coin return false so that their own click handling still runs.
        val touchViews = mapOf(
            // Could probably have a single gesture event listener instead of one instance per view
            loginLandingRoot to true,
            loginButton to false,
            loginSavingBankLogoCoin to false,
            moreOptionsButton to false
        )
        touchListenerViews = touchViews

        quickBalanceViewModel.prefs.run {
            updateShakeDetector(isShakeEnabled && selectedAccount != null)
            updateTouchListeners(isSwipeEnabled && selectedAccount != null)
        }

        // The login button is enabled only while an authentication method is known.
        loginViewModel.authenticationMethod.observe(viewLifecycleOwner) { method ->
            loginButton.isEnabled = method != null
        }

        loginButton.setOnClickListener {
            onLoginClicked()
        }

        loginSavingBankLogoCoin.setOnClickListener {
            showQuickBalance(UserAction.TAP)
        }

        moreOptionsButton.setOnClickListener {
            navigateSafely(LoginLandingFragmentDirections.toMoreOptions())
        }

        val adapter = GroupAdapter<GroupieViewHolder>()
        // Each new message list is diffed into the same Groupie adapter. The adapter is set on the
        // list again each time, which binds it if it was not bound yet.
        loginViewModel.operationalMessages.observe(viewLifecycleOwner) { messages ->
            operationalMessageRecyclerView.adapter = adapter
            adapter.update(messages)
        }

        // The loading flag can be null, and a null value hides the progress overlay like false.
        loginViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            preLoginProgressBarFrame.isVisible = isLoading == true
        }

        inactivityLogoutMessage.closeButtonClickListener = {
            this@LoginLandingFragment.binding?.inactivityLogoutMessage?.visibility = View.GONE
        }

        // A device warning only reveals the button area; the banners below are not driven by this
        // argument.
        if (deviceStateWarning != null) {
            buttonArea.visibility = View.VISIBLE
        }
        // Each visible device issue goes into a fixed banner slot by type. Both APPVERSION and
        // GENERAL use the first slot, so if both are present the later one in the list overwrites
        // it.
        loginViewModel.deviceIssueMessages.filter { it.isVisible }
            .map { it.issue }
            .forEach { issue ->
                when (issue.type) {
                    IdentificationDeviceIssue.Type.APPVERSION,
                    IdentificationDeviceIssue.Type.GENERAL -> {
                        attentionFirstPosition
                    }
                    IdentificationDeviceIssue.Type.OSVERSION -> {
                        attentionSecondPosition
                    }
                    IdentificationDeviceIssue.Type.DEVICE -> {
                        attentionThirdPosition
                    }
                    IdentificationDeviceIssue.Type.MANUFACTURER -> {
                        attentionFourthPosition
                    }
                }.apply {
                    visibility = View.VISIBLE
                    setMessageText(getDeviceIssueTitle(issue, false))
                    setSupportingText(when (issue.type) {
                        IdentificationDeviceIssue.Type.GENERAL -> {
                            // A GENERAL issue shows its own message, or the unknown-error text
                            // when it has none. DEVICE and MANUFACTURER get no supporting text.
                            issue.message ?: getString(R.string.login_error_unknown_error_text)
                        }
                        IdentificationDeviceIssue.Type.APPVERSION -> {
                            getString(R.string.login_message_description_warning_new_app_version)
                        }
                        IdentificationDeviceIssue.Type.OSVERSION -> {
                            getString(R.string.login_message_description_warning_new_os_version)
                        }
                        IdentificationDeviceIssue.Type.DEVICE,
                        IdentificationDeviceIssue.Type.MANUFACTURER -> {
                            null
                        }
                    })
                    setActionButtonText(getDeviceIssueActionText(issue, false))
                    actionButtonClickListener = getDeviceIssueAction(issue, false)
                    // Closing a banner hides it and records the dismissal in the shared view
                    // model, which then drops it from deviceIssueMessages.
                    closeButtonClickListener = {
                        visibility = View.GONE
                        loginViewModel.dismissDeviceIssue(issue)
                    }
                }
            }

        // Debug tools appear only in a debug build that is not a production release flavor. A long
        // press on the coin toggles the panel, and its starting visibility comes from the debug
        // preferences.
        if (AppConfig.isDebugBuild && !AppConfigStore.current().buildFlavor().isProductionRelease()) {
            val debugViews = loginLandingDebugContainer
            loginSavingBankLogoCoin.setOnLongClickListener {
                debugViews.root.isVisible = !debugViews.root.isVisible
                true
            }
            debugViews.root.visibility =
                if (DebugPrefsService.instance()?.isDebugInfoVisible() == true) View.VISIBLE else View.GONE
            if (isAndromedaMigration) {
                debugViews.mockedLoginToggle.setOnCheckedChangeListener { _, isChecked ->
                    loginLandingViewModel.setMockedLogin(isChecked)
                }
            }
            debugViews.loginWithMockButton.setOnClickListener {
                showDebugUserDialog()
            }
            debugViews.loginWithAutoMockButton.visibility =
                if (AutoMockFileReader.hasMockFiles(context)) View.VISIBLE else View.GONE
            debugViews.loginWithAutoMockButton.setOnClickListener {
                loginViewModel.loginWithAutoMock()
            }
            debugViews.debugInfoContainer.setOnClickListener {
                debugViews.root.visibility = View.GONE
            }

            // Splits the host and slot out of the auth URL, using the first pair of groups for a
            // test-slot host and the second pair for the API host. The fixed URL matches only the
            // second form, so the first two groups are empty: host becomes "company.example" and
            // slot becomes "api". Debug overrides then replace either value.
            val matchResult = Regex(
                ".*auth([0-9]+)\\.(s[0-9]+)\\.tde\\.company-internal\\.example|.*auth\\.(api)\\.(company\\.example)"
            ).matchEntire("https://auth.api.company.example")
            var (host, slot) = if (matchResult != null) {
                val (slotHost, slotName, apiName, apiHost) = matchResult.destructured
                Pair(
                    if (slotHost.isEmpty()) apiHost else slotHost,
                    if (slotName.isEmpty()) apiName else slotName
                )
            } else {
                Pair("", "")
            }
            DebugPrefsService.instance()?.hostOverride()?.let {
                // replace removes every "lx|" in the override, not only a leading one.
                host = it.replace("lx|", "")
            }
            DebugPrefsService.instance()?.machineSlotOverride()?.let {
                slot = it
            }
            debugViews.machineSlotInfo.text = getString(R.string.debug_machine_slot, host, slot)
            debugViews.featureFlagMode.setText(
                if (DebugPrefsService.instance()?.useFeatureFlagServer() == true) {
                    R.string.debug_mock_feature_flag_server
                } else {
                    R.string.debug_mock_feature_flag_local
                }
            )
        }
    }

    /**
     * Always stops and drops the current detector first, so repeated calls never leave two sensor
     * listeners running. Passing false simply turns shaking off.
     */
    private fun updateShakeDetector(enabled: Boolean) {
        shakeDetector?.stop()
        shakeDetector = null

        if (enabled) {
            // Each shake shows quick balance as a SHAKE action; showQuickBalance still applies its
            // own checks.
            shakeDetector = ShakeDetector {
                showQuickBalance(UserAction.SHAKE)
            }.apply {
                start(
                    requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager,
                    SensorManager.SENSOR_DELAY_UI
                )
            }
        }
    }

    /**
     * Does nothing until bindLoginViews has filled the gesture map. Old listeners are always
     * cleared first, so disabling removes the swipe detection from every view in the map.
     */
    private fun updateTouchListeners(enabled: Boolean) {
        val touchViews = touchListenerViews ?: return

        touchViews.keys.forEach { view ->
            view.setOnTouchListener(null)
        }

        if (enabled) {
            // A single detector is shared by all the views. Each view's listener passes its own
            // events to it and returns that view's consume flag from the map.
            val gestureDetectorCompat = GestureDetectorCompat(
                requireContext(),
                SwipeUpGestureListener {
                    showQuickBalance(UserAction.SWIPE)
                }
            )

            touchViews.forEach { (view, consumeTouch) ->
                view.setOnTouchListener { _, event ->
                    gestureDetectorCompat.onTouchEvent(event)
                    consumeTouch
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher. A null player or any exception, including one from requireContext
     * once the fragment is detached, falls back to the static image.
     */
    private suspend fun playLoginVideo(holder: SurfaceHolder) {
        try {
            val player = MediaPlayer.create(requireContext(), R.raw.login_video)
            if (player == null) {
                hideVideoOnMainDispatcher()
                return
            }
            player.setDisplay(holder)
            player.isLooping = true
            // NonCancellable lets this block finish even if the view scope was cancelled
            // meanwhile. The new player is then either stored in mediaPlayer, to be released
            // later, or released here.
            withContext(Dispatchers.Main + NonCancellable) {
                // The surface may have been destroyed while the player was being created. Then the
                // player is released and not stored, and the image is not shown either.
                if (!holder.surface.isValid) {
                    player.release()
                    return@withContext
                }
                mediaPlayer = player
                val surface = videoSurface
                // Playback starts only if the surface exists and scaling worked. Otherwise the
                // player stays stored and the static image is shown.
                if (surface != null && scaleVideoView(this@LoginLandingFragment, player, surface)) {
                    player.start()
                } else {
                    showLoginImage()
                }
            }
        } catch (cause: Exception) {
            LogService.log(LOG_TAG, "Could not play login video. Error: ${cause.message}")
            hideVideoOnMainDispatcher()
        }
    }

    /**
     * Loads the drawable on the IO dispatcher, then sets it back on the caller's dispatcher, which
     * is Main because all callers use lifecycleScope launches.
     */
    private suspend fun setLoginImage(binding: FragmentLoginLandingBinding) {
        val context = binding.root.context
        val drawable = withContext(Dispatchers.IO) {
            androidx.core.content.ContextCompat.getDrawable(context, R.drawable.login_background)
        }
        binding.loginBackground.setImageDrawable(drawable)
    }

    /**
     * Scales the view up along one axis so the video fills the surface without distortion; the
     * part that overflows is cropped. Returns false only when a Throwable is thrown.
     */
    private fun scaleVideoView(
        fragment: LoginLandingFragment,
        mediaPlayer: MediaPlayer,
        videoSurface: View
    ): Boolean {
        try {
            val videoRatio = mediaPlayer.run {
                videoWidth.toFloat() / videoHeight
            }
            val scaleRatio = videoSurface.run {
                width.toFloat() / height
            }
            // The scale is the video aspect ratio over the surface ratio. For example, a 1920x1080
            // video on a 1080x1920 surface gives 1.778 / 0.5625 = 3.16. That is at least 1, so
            // scaleX becomes 3.16. A ratio of 0.5 would instead set scaleY to 2.
            val scale = videoRatio / scaleRatio

            if (scale >= 1f) {
                videoSurface.scaleX = scale
            } else {
                videoSurface.scaleY = 1f / scale
            }
        } catch (cause: Throwable) {
            LogService.log(LOG_TAG, "Could not scale login video. Error: ${cause.message}")
            return false
        }
        return true
    }

    /**
     * The video needs every condition to hold: the feature flag, API 28 or newer, animations
     * enabled, a private customer, the isBelleto() config, and a screen smaller than the LARGE
     * size class. If the context is gone, the screen size falls back to 0, which counts as small.
     */
    private fun shouldShowLoginVideo(): Boolean {
        return (featureFlagStore.isEnabled("sb-2241_LoginVideo")
                && !isLegacyDevice
                && !areAnimationsDisabled(requireContext())
                && sessionStore.currentSession().customerType == CustomerType.PRIVATE
                && AppConfigStore.current().isBelleto()
                && (context?.resources?.configuration?.screenLayout?.and(Configuration.SCREENLAYOUT_SIZE_MASK)
            ?: 0) < Configuration.SCREENLAYOUT_SIZE_LARGE)
    }

    /**
     * Joins all error texts with newlines under the standard title. Remote errors use their
     * general error messages and local errors use their string resources. For example, remote
     * messages "A" and "B" give "A\nB". A null, empty or blank result, or any other error type,
     * gives the fallback title and message.
     */
    private fun getErrorTitleAndMessage(errorMessages: ErrorMessages): Pair<String, String> {
        val message = when (errorMessages) {
            is RemoteErrorMessages -> {
                errorMessages.generalErrors?.map { it.message }?.joinToString("\n")
            }
            is LocalErrorMessages -> {
                errorMessages.messageResIds?.joinToString("\n") { getString(it) }
            }
            else -> null
        }

        return if (message.isNullOrBlank()) {
            Pair(getString(R.string.login_warning_error_title_fallback),
                getString(R.string.login_warning_error_message_fallback))
        } else {
            Pair(getString(R.string.login_warning_error_title), message)
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside tap. It replaces any earlier
     * dialog held in alertDialog.
     */
    private fun showAlertDialog(
        title: String?,
        message: String?,
        positiveText: String? = null,
        positiveAction: (() -> Unit)? = null,
        dismissOnPositiveClick: Boolean = true
    ) {
        alertDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        alertDialog = null

        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme).apply {
            title?.let { setTitle(it) }
            setMessage(message)
            setCancelable(false)

            positiveText?.let {
                // The empty listener creates the button. Replacing its listener after show, below,
                // keeps the dialog from closing on its own, so dismissOnPositiveClick decides
                // whether it closes.
                setPositiveButton(it) { _, _ -> }
            }

            if (AppConfig.isDebugBuild) {
                setNeutralButton(R.string.debug_login_debug_options) { _, _ -> }
            }
        }

        alertDialog = dialogBuilder.create()
        // The dialog is shown only while the fragment is added, the activity is not finishing and
        // the lifecycle is at least STARTED. Otherwise it is created and kept but never shown.
        if (isAdded && !isDetached && !requireActivity().isFinishing &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            alertDialog?.show()
        }

        if (positiveText != null && positiveAction != null) {
            // AlertDialog creates its buttons when it is shown. If show was skipped above,
            // getButton returns null and no listener is attached.
            alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                positiveAction.invoke()
                if (dismissOnPositiveClick) {
                    alertDialog?.dismiss()
                }
            }
        }

        if (AppConfig.isDebugBuild) {
            // Overriding the neutral listener keeps the dialog open while the debug user list is
            // opened on top of it.
            alertDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                showDebugUserDialog()
            }
        }
    }

    /**
     * Guards the debug user list, since showAlertDialog and the debug panel both call this.
     */
    private fun showDebugUserDialog() {
        if (AppConfig.isDebugBuild) {
            navigateSafely(
                LoginLandingFragmentDirections.toDebugUsers()
            )
        }
    }

    /**
     * Stops, resets and releases the player. An IllegalStateException, such as stop() on a player
     * that was never prepared, is logged. The field is cleared in every case, so later pause,
     * start or release calls find null.
     */
    private fun releaseMediaPlayer() {
        try {
            mediaPlayer?.run {
                stop()
                reset()
                release()
            }
        } catch (ex: IllegalStateException) {
            LogService.logError(ex.toString())
        } finally {
            mediaPlayer = null
        }
    }

    /**
     * Reads the loader state that was put into the launching intent. It uses the typed
     * getParcelable from API 33 and the deprecated untyped one before that. It returns null when
     * there is no activity, no extras or no such entry.
     */
    private fun getLoaderStateFromIntent(): LoaderState? {
        val extras = activity?.intent?.extras ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(PRE_LOADER_STATE_KEY, LoaderState::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable(PRE_LOADER_STATE_KEY)
        }
    }

    /**
     * With isPinScreen set, DEVICE and MANUFACTURER get no title. Otherwise they name the device
     * model or manufacturer from Build. This fragment always passes false.
     */
    private fun getDeviceIssueTitle(
        issue: IdentificationDeviceIssue,
        isPinScreen: Boolean
    ): String? {
        return when (issue.type) {
            IdentificationDeviceIssue.Type.APPVERSION -> {
                getString(R.string.login_message_title_update_the_app)
            }
            IdentificationDeviceIssue.Type.OSVERSION -> {
                getString(R.string.login_message_title_update_the_operating_system)
            }
            IdentificationDeviceIssue.Type.DEVICE -> {
                if (isPinScreen) null else {
                    getString(R.string.login_message_title_support_will_soon_end, Build.MODEL)
                }
            }
            IdentificationDeviceIssue.Type.MANUFACTURER -> {
                if (isPinScreen) null else {
                    getString(R.string.login_message_title_support_will_soon_end, Build.MANUFACTURER)
                }
            }
            IdentificationDeviceIssue.Type.GENERAL -> {
                getString(R.string.login_warning_error_title)
            }
        }
    }

    /**
     * Only APPVERSION and OSVERSION get an action label here. DEVICE and MANUFACTURER get a
     * close-app label only when isPinScreen is true, and GENERAL never gets one.
     */
    private fun getDeviceIssueActionText(
        issue: IdentificationDeviceIssue,
        isPinScreen: Boolean
    ): String? {
        return when (issue.type) {
            IdentificationDeviceIssue.Type.APPVERSION -> {
                getString(R.string.login_message_action_button_update_text)
            }
            IdentificationDeviceIssue.Type.OSVERSION -> {
                getString(R.string.login_message_action_button_read_more_text)
            }
            IdentificationDeviceIssue.Type.DEVICE,
            IdentificationDeviceIssue.Type.MANUFACTURER -> {
                if (isPinScreen) getString(R.string.login_message_action_button_close_app_text) else null
            }
            IdentificationDeviceIssue.Type.GENERAL -> {
                null
            }
        }
    }

    /**
     * The action for each type matches the label from getDeviceIssueActionText. APPVERSION opens
     * the store page for this package through a market URI, and OSVERSION opens the device info
     * settings. DEVICE and MANUFACTURER close every activity in the task only when isPinScreen is
     * true.
     */
    private fun getDeviceIssueAction(
        issue: IdentificationDeviceIssue,
        isPinScreen: Boolean
    ): (() -> Unit)? {
        return when (issue.type) {
            IdentificationDeviceIssue.Type.APPVERSION -> {
                {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${requireContext().packageName}")
                        )
                    )
                }
            }
            IdentificationDeviceIssue.Type.OSVERSION -> {
                {
                    startActivity(Intent(Settings.ACTION_DEVICE_INFO_SETTINGS))
                }
            }
            IdentificationDeviceIssue.Type.DEVICE,
            IdentificationDeviceIssue.Type.MANUFACTURER -> {
                if (isPinScreen) {
                    {
                        requireActivity().finishAffinity()
                    }
                } else null
            }
            IdentificationDeviceIssue.Type.GENERAL -> {
                null
            }
        }
    }

    companion object {
        /**
         * Must match the request key that the debug user dialog uses for its result, or onCreate
         * never receives the picked user.
         */
        private const val DEBUG_USER_DIALOG_REQUEST_KEY = "debugUserDialogRequestKey"

        /**
         * Extra key for the LoaderState read by getLoaderStateFromIntent.
         */
        private const val PRE_LOADER_STATE_KEY = "preLoaderState"

        private const val LOG_TAG = "Example.Mobile"

        /** The quick balance sheets, by class name. */
        private val QUICK_BALANCE_SHEETS = setOf(
            "se.belleto.calritix.feature.login.quickbalance.QuickBalanceBottomSheet",
            "se.belleto.calritix.feature.login.quickbalance.newquickbalance.NewQuickBalanceBottomSheetFragment"
        )
    }
}
