/*
 * Hosts the login navigation for a signed-out user. onCreate first seeds and refreshes feature
 * flags. When the intent carries an error-free pre-loader state, it may forward a launcher
 * shortcut or deep link to another activity and finish. If a session is already active it finishes
 * instead of showing login, and onResume checks this again. Otherwise it observes the view model's
 * authentication results, picks a login nav graph from app config and the stored bank identifier,
 * and may request the inactivity-logout dialog once.
 */
package se.belleto.calritix.feature.login

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datastorage.read
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.ArtusNavigation
import se.belleto.calritix.core.navigation.getLaunchedActivityIntentWithPreloginArgs
import se.belleto.calritix.core.runtime.AppRestartMetadata
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.AppSession
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.AppType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.login.common.AnalyticsLoginDestinationChangedListener
import se.belleto.calritix.feature.login.deeplink.availableToHandle
import se.belleto.calritix.feature.login.deeplink.preLoginDeeplink
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.preloginloader.model.DeviceState
import se.belleto.calritix.lib.preloginloader.model.LoaderState
import se.belleto.calritix.lib.storages.login.LoginConfigs
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.sparbankerna.calritix.R

@StabilityInferred(parameters = 0)
internal class LoginActivity : BaseActivity(0) {
    /**
     * Set once the inactivity-logout dialog has been requested. It is saved in onSaveInstanceState
     * and restored in onCreate, so recreating the activity does not show the dialog again.
     */
    private var hasShownRestartReasonDialog: Boolean = false

    internal val viewModel: LoginViewModel by viewModels()

    override val shouldShowAppBar: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called before the layout is inflated so the views resolve the immersive theme's
        // attributes.
        setTheme(R.style.OakAppTheme_Immersive)
        val rootView = layoutInflater.inflate(R.layout.activity_login, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root view is not a
        // FragmentContainerView.
        setContentView(rootView as FragmentContainerView)

        // Content draws behind the system bars, so views must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On a fresh start there is no bundle, so the flag starts as false.
        hasShownRestartReasonDialog = savedInstanceState?.getBoolean(
            HAS_SHOWN_RESTART_REASON_DIALOG
        ) ?: false

        // Prefetch flags
        viewModel.featureFlags.value = AppSession.flags ?: emptyList()
        // The cached session flags give observers a value at once, or an empty list when there are
        // none, before the fresh request completes.
        viewModel.getFeatureFlags()

        val args = intent?.extras
        // The state is read only when both the intent and its extras exist. API 33 and later use
        // the typed getParcelable. A missing key yields null and skips the whole forwarding block
        // below.
        val preLoaderState = if (intent != null && args != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(PRE_LOADER_STATE, LoaderState::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<LoaderState>(PRE_LOADER_STATE)
            }
        } else {
            null
        }

        // Support deeplinking from instant action (quick action from launcher icon long click)
        if (preLoaderState != null && !preLoaderState.hasError) {
            // Forwarding happens only when the state has no error and device validation did not
            // end in Stop.
            if (preLoaderState.deviceValidationState !is DeviceState.Stop) {
                if (featureFlagStore.isEnabled("ACF_EnableAppInstantAction")) {
                    val action = intent.getStringExtra("extraShortcutId")
                    if (action != null) {
                        // Any shortcut id other than "new_payment_shortcut_id" is tracked as the
                        // security quick action, so a newly added shortcut falls into that bucket.
                        val clickName = when (action) {
                            "new_payment_shortcut_id" -> "quick_action_new_payment_transfer"
                            else -> "quick_action_security"
                        }

                        // The flag selects exactly one tracker: a V2 event stamped with the
                        // "login/welcome" page name, or a V1 click.
                        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                            val event = AdobeEvent(clickName, AdobeClickType.LINK.value)
                            ListItemUtils.applyPageName("login/welcome", event)
                            AdobeTracker.trackEvent(event)
                        } else
                            Analytics.trackClick(AnalyticsClickData(clickName, ClickType.LINK))
                    }
                }

                // The session's active state is passed to the URI parser, so the same intent can
                // yield a different deep link depending on whether a user is signed in.
                val preloginIntent = preLoginDeeplink(
                    this,
                    DeepLinkParsingUtil.asDeeplinkUri(intent, sessionStore.currentSession().isActive())
                )
                // resolveActivity gives null when no installed activity matches, which sends
                // control to the else-if branch.
                val componentName = preloginIntent?.resolveActivity(packageManager)

                if (componentName != null && availableToHandle(this, componentName)) {
                    val deepLink =
                        DeepLinkParsingUtil.asDeeplinkUri(intent, sessionStore.currentSession().isActive())
                    // A deep link that needs a newer app version opens the store instead of its
                    // target.
                    if (deepLink != null && !deepLink.canHandleMinAppVersion()) {
                        startActivity(ArtusNavigation.mobileStoreWithDeeplink(this))
                    } else {
                        // The original intent's data URI is copied onto the forwarded intent.
                        startActivity(preloginIntent.setData(intent.data))
                    }
                    // Finishing keeps login off the back stack after forwarding.
                    finish()
                } else if (sessionStore.currentSession().isActive()) {
                    // Without a deep-link handler, a signed-in user goes to the launched activity.
                    // The new-navigation flag, true and the original extras are passed along.
                    startActivity(
                        getLaunchedActivityIntentWithPreloginArgs(
                            this,
                            NavigationConfigs.ShowNewNavigation.isEnabled(),
                            true,
                            intent.extras
                        )
                    )
                    finish()
                }
            }
        }

        // This check also runs after the forwarding branch. Returning here skips observer and
        // graph setup, because a signed-in user never needs them.
        if (sessionStore.currentSession().isActive()) {
            finish()
            return
        }

        viewModel.authenticationSuccess.observe(
            this,
            Observer {
                // Success closes the activity only when the view model reports no app bar.
                // Otherwise the activity stays open.
                if (!viewModel.showAppBar) {
                    finish()
                }
            }
        )

        viewModel.authenticationFailed.observe(
            this,
            Observer {
                // Failed authentication restarts the whole current task instead of just finishing.
                AppRestarter.restartCurrentTask()
            }
        )

        getNavController(R.id.nav_host_fragment)?.apply {

            // Focus is cleared on every destination change so a focused field from the previous
            // screen does not keep it.
            addOnDestinationChangedListener { _, _, _ ->
                currentFocus?.clearFocus()
            }

            addOnDestinationChangedListener(AnalyticsLoginDestinationChangedListener())

            // Corporate apps and apps with a fixed bank get the short graph. So does a stored,
            // non-blank bank identifier, where null counts as empty. Anything else gets the full
            // graph. Example: a non-corporate app without a fixed bank that has stored " " gets
            // the full graph.
            val navGraph = when {
                AppConfigStore.current().appType == AppType.CORPORATE ||
                    AppConfigStore.current().hasFixedBank -> {
                    R.navigation.nav_graph_login
                }

                (LoginConfigs.LatestBankIdentifier.read() ?: "").isNotBlank() -> {
                    R.navigation.nav_graph_login
                }

                else -> {
                    R.navigation.nav_graph_login_full
                }
            }

            // setGraph replaces any current graph and navigates to its start destination.
            setGraph(navGraph)
        }

        val now = System.currentTimeMillis()
        // The extras are read with the same API-level split as the pre-loader state. Absent extras
        // or key give null.
        val appRestartMetadata = intent.extras?.let { extras ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable(AppRestarter.APP_RESTART_METADATA, AppRestartMetadata::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelable<AppRestartMetadata>(AppRestarter.APP_RESTART_METADATA)
            }
        }

        // The dialog is requested only for an inactivity logout, only once, and only when the
        // restart time is not after now. Null metadata fails the first test, so the smart cast on
        // restartedAt holds.
        if (
            appRestartMetadata?.restartReason == AppRestartReason.INACTIVITY_LOGOUT &&
            !hasShownRestartReasonDialog &&
            appRestartMetadata.restartedAt <= now
        ) {
            // The flag is set before the request so that a recreation right after saves true.
            hasShownRestartReasonDialog = true
            viewModel.showRestartReasonDialog.value = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Covers a session that became active while the activity was paused, such as after
        // returning from another screen.
        if (sessionStore.currentSession().isActive()) finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(HAS_SHOWN_RESTART_REASON_DIALOG, hasShownRestartReasonDialog)
    }

    companion object {
        /**
         * Bundle keys. PRE_LOADER_STATE must match the key used by whoever starts this activity.
         */
        private const val HAS_SHOWN_RESTART_REASON_DIALOG =
            "hasShownRestartReasonDialog"
        private const val PRE_LOADER_STATE = "preLoaderState"
    }
}
