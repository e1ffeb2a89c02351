/*
 * Shows a primer screen before asking for the notification permission, with other texts for users
 * who were asked before, and passes the outcome to a view model shared with the host activity.
 * When the view is created it sets up the texts and buttons, logs a start event, starts the view
 * model's loader observer and swallows back presses. The continue path logs an "allow" event and
 * launches the system permission request. The request's result arrives in onPermissionResult,
 * which logs a second event and tells the view model whether permission was given. Every tracking
 * call goes either to the V3 tracker or to the legacy tracker, chosen by the same feature flag.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.lib.dataconsentstorage.datastorage.MiscDataConfig
import se.belleto.calritix.oldstartpage.databinding.StartpagePushNotificationPrimerBinding
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimeAnalyticsV3
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalytics
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalyticsStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.TrackName
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.UserType

class PushNotificationPrimerFragment : Fragment(R.layout.startpage_push_notification_primer) {
    /**
     * activityViewModels scopes this view model to the host activity, so permissionGiven and
     * permissionDenied reach whatever observes it there.
     */
    private val viewModel: PushNotificationsViewModel by activityViewModels()

    /**
     * Read once when the fragment object is built, so userType and the chosen texts stay fixed for
     * this fragment's lifetime even if the stored flag changes later.
     */
    private val hasRequestedPermission =
        MiscDataConfig.MiscDataStored.hasRequestedNotificationPermission

    /**
     * Derived from hasRequestedPermission, where true gives OLD_USER and false gives NEW_USER. The
     * start event and both click helpers send this value.
     */
    private val userType: UserType
        get() {
            return if (hasRequestedPermission) {
                UserType.OLD_USER
            } else {
                UserType.NEW_USER
            }
        }

    /**
     * Registered in a property initializer, so it runs before the fragment is started, as the
     * Activity Result API requires. The callback receives true when the permission was granted.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { permissionGranted ->
        onPermissionResult(permissionGranted)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.applyWindowInsets()
        StartpagePushNotificationPrimerBinding.bind(view).apply {
            // The not-now button is hidden once the stored primer count reaches 2. For example,
            // counts 0 and 1 show it, while 2 or more leave only the continue button.
            buttonNotNow.visibility = if (MiscDataConfig.NotificationPrimerDataStored.notificationPrimerCount < 2)
                View.VISIBLE
            else View.GONE
            // The layout's default texts serve new users. Users who were asked before get another
            // header and body, and the not-now button becomes a keep-settings button.
            if (hasRequestedPermission) {
                headerText.setText(R.string.notification_primer_header_old_user)
                bodyText.setText(R.string.notification_primer_text_old_user)
                buttonNotNow.setText(R.string.notification_primer_keep_settings)
            }

            // This is the same flag the click helpers check. When it is enabled only the V3 start
            // event is sent, and otherwise only the legacy step is tracked.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AdobeTracker.track(NotificationPrimeAnalyticsV3.startEvent(NotificationPrimerStep.StartInfo(userType.value), false))
            } else {
                val step = NotificationPrimerAnalyticsStep.Start(userType)
                NotificationPrimerAnalytics.track(
                    step,
                    TrackName.STEP_START.value
                )
            }

            InstrumentationCallbacks.q(buttonContinue) {
                // The event is logged before the launch, so the "allow" choice on the primer is
                // recorded whatever the system dialog returns. The dialog's outcome is logged
                // separately by trackStartBClick.
                trackStartClick("allow")
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }

            InstrumentationCallbacks.q(buttonNotNow) {
                // The not-now path never shows the system request and reports a denial straight to
                // the view model.
                trackStartClick("deny")
                viewModel.permissionDenied()
            }
        }
        setLoaderObserver()

        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and back presses are handled normally again after the primer.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back presses are consumed while the primer is shown
                }
            })
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    /**
     * The coroutine runs in the view lifecycle's scope, so it is cancelled when the view is
     * destroyed. The fragment itself is passed to loaderObserver.
     */
    private fun setLoaderObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loaderObserver(this@PushNotificationPrimerFragment)
        }
    }

    /**
     * This is the permission launcher's callback. It logs the result as the B-step event with
     * "allow" or "deny" before reporting it to the view model.
     */
    private fun onPermissionResult(permissionGranted: Boolean) {
        if (permissionGranted) {
            trackStartBClick("allow")
            viewModel.permissionGiven()
        } else {
            trackStartBClick("deny")
            viewModel.permissionDenied()
        }
    }

    /**
     * This logs a choice made on the primer screen itself under the start step. With the flag on,
     * it returns after the V3 event so the legacy tracker is skipped.
     */
    private fun trackStartClick(action: String) {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackEvent(
                NotificationPrimeAnalyticsV3.clickEvent(
                    NotificationPrimerStep.StartInfo(userType.value),
                    action
                )
            )
            return
        }
        NotificationPrimerAnalytics.trackClick(
            NotificationPrimerAnalyticsStep.Start(userType),
            TrackName.STEP_START.value,
            action
        )
    }

    /**
     * This logs the system dialog's outcome. The V3 path wraps it in a StartInfoB with the fixed
     * "startb-callback" and "callback" labels and step 1, while the legacy path uses the StartB
     * step and STEP_START_B.
     */
    private fun trackStartBClick(action: String) {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AdobeTracker.trackEvent(
                NotificationPrimeAnalyticsV3.clickEvent(
                    NotificationPrimerStep.StartInfoB(
                        userType.value,
                        "startb-callback",
                        "callback",
                        AdobeStep.Step(1)
                    ), action
                )
            )
            return
        }
        NotificationPrimerAnalytics.trackClick(
            NotificationPrimerAnalyticsStep.StartB(userType),
            TrackName.STEP_START_B.value,
            action
        )
    }
}
