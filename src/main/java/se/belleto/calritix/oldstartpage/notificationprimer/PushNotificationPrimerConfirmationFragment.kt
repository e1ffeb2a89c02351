/*
 * Shows the final confirmation step of the notification primer. It tracks a page view through one
 * of two analytics paths chosen by the same feature flag as the offers screen. It wires the
 * settings and close buttons, and makes back leave the whole flow. The user type comes from the
 * isNewUser argument sent by the offers screen.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.handleWindowInsets
import se.belleto.calritix.oldstartpage.databinding.FragmentPushNotificationPrimerConfirmationBinding
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimeAnalyticsV3
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalytics
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalyticsStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.TrackName
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.UserType
import se.belleto.calritix.ui.utils.setButtonClickAction

class PushNotificationPrimerConfirmationFragment : Fragment(R.layout.fragment_push_notification_primer_confirmation) {

  val navArgs: PushNotificationPrimerConfirmationFragmentArgs by navArgs()
  /**
   * This is worked out again on each read, for example isNewUser = false gives OLD_USER.
   */
  val userType: UserType
    get() = if (navArgs.isNewUser) UserType.NEW_USER else UserType.OLD_USER

  override fun onPause() {
    // Each lifecycle override reports to InstrumentationCallbacks before calling super, with a
    // different integer for each callback.
    InstrumentationCallbacks.m(this, 2)
    super.onPause()
  }

  override fun onResume() {
    InstrumentationCallbacks.m(this, 3)
    super.onResume()
  }

  override fun onStart() {
    InstrumentationCallbacks.m(this, 0)
    super.onStart()
  }

  override fun onStop() {
    InstrumentationCallbacks.m(this, 1)
    super.onStop()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.handleWindowInsets()

    // When the flag is on, V3 tracking gets the Confirmation step. Otherwise the older tracker
    // gets StepComplete with its track name.
    if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
      AdobeTracker.trackPage(NotificationPrimeAnalyticsV3.forPage(NotificationPrimerStep.Confirmation(userType.value), false))
    } else {
      NotificationPrimerAnalytics.trackEvent(
        NotificationPrimerAnalyticsStep.StepComplete(userType),
        TrackName.STEP_COMPLETE.value
      )
    }

    // Back finishes the hosting activity instead of popping to the offers screen. The callback is
    // removed when this view is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(
      viewLifecycleOwner,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          requireActivity().finish()
        }
      }
    )

    // Both buttons get a PrimerConfirmationClickListener built with this fragment, told apart only
    // by the integer passed.
    with(FragmentPushNotificationPrimerConfirmationBinding.bind(view)) {
      buttonSettings.setButtonClickAction(
        action = PrimerConfirmationClickListener(
          this@PushNotificationPrimerConfirmationFragment,
          0
        )
      )
      buttonClose.setButtonClickAction(
        action = PrimerConfirmationClickListener(
          this@PushNotificationPrimerConfirmationFragment,
          1
        )
      )
    }
  }
}
