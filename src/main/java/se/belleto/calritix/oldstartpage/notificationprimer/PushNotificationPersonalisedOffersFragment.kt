/*
 * Shows the personalised-offers step of the notification primer and reports its analytics. Its
 * view collects the activity-scoped view model's state through LoaderStateCollector, which shows
 * the spinner, the error dialog or the next screen. A feature flag picks between the V3
 * AdobeTracker analytics and the older NotificationPrimerAnalytics, both for page views and for
 * step events. Back presses are swallowed while the view exists.
 */
package se.belleto.calritix.oldstartpage.notificationprimer

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.handleWindowInsets
import se.belleto.calritix.feature.productkyc.FragmentResultDispatcher
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimeAnalyticsV3
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalytics
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerAnalyticsStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.NotificationPrimerStep
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.TrackName
import se.belleto.calritix.oldstartpage.notificationprimer.analytics.UserType
import se.belleto.calritix.oldstartpage.databinding.StartpagePushNotificationPersonalisedOffersBinding

class PushNotificationPersonalisedOffersFragment :
  Fragment(R.layout.startpage_push_notification_personalised_offers) {

  val navArgs: PushNotificationPersonalisedOffersFragmentArgs by navArgs()

  /**
   * The view model is scoped to the activity, so it is shared with other fragments of the same
   * activity and outlives this fragment's view.
   */
  val viewModel: PushNotificationsViewModel by activityViewModels()
  /**
   * This is worked out again on each read from the navigation argument, for example isNewUser =
   * true gives NEW_USER.
   */
  val userType: UserType
    get() = if (navArgs.isNewUser) UserType.NEW_USER else UserType.OLD_USER

  /**
   * The same flag check as the page tracking below. When the flag is on, V3 events get the About
   * step with the raw user type value. When it is off, the older tracker gets the
   * personalised-offer step with the step string.
   */
  fun trackStep(step: String) {
    if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
      AdobeTracker.trackEvent(NotificationPrimeAnalyticsV3.forStep(NotificationPrimerStep.About(userType.value), step))
    } else {
      NotificationPrimerAnalytics.track(
        NotificationPrimerAnalyticsStep.StepPersonalisedOffer(userType),
        TrackName.STEP_PERSONALISED_OFFER.value,
        step
      )
    }
  }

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
    view.handleWindowInsets()

    val binding = StartpagePushNotificationPersonalisedOffersBinding.bind(view)

    // Both buttons route clicks through InstrumentationCallbacks.q. Each gets its own listener
    // built with this fragment and a different integer.
    InstrumentationCallbacks.q(binding.buttonApprove, PersonalisedOffersClickListener(this, 0))
    InstrumentationCallbacks.q(binding.buttonDecline, PersonalisedOffersClickListener(this, 1))

    // This key must match the requestKey that LoaderStateCollector gives the error dialog, or the
    // dialog's result is never received here.
    setFragmentResultListener("dialogNotificationError", FragmentResultDispatcher(this, 29))

    // The collect call inside setLoaderObserver suspends this coroutine. Collection stops when the
    // view lifecycle scope is cancelled as the view is destroyed, or when the flow completes.
    viewLifecycleOwner.lifecycleScope.launch {
      setLoaderObserver(binding)
    }

    // The page view is sent on every view creation, so recreating the view tracks it again.
    if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
      AdobeTracker.trackPage(NotificationPrimeAnalyticsV3.forPage(NotificationPrimerStep.About(userType.value), false))
    } else {
      NotificationPrimerAnalytics.trackEvent(
        NotificationPrimerAnalyticsStep.StepPersonalisedOffer(userType),
        TrackName.STEP_PERSONALISED_OFFER.value
      )
    }

    // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(
      viewLifecycleOwner,
      object : OnBackPressedCallback(true) {
        // Back presses are consumed without navigating
        override fun handleOnBackPressed() {
        }
      }
    )
  }

  private suspend fun setLoaderObserver(binding: StartpagePushNotificationPersonalisedOffersBinding) {
    viewModel.state.collect(
      LoaderStateCollector(
        binding = binding,
        fragment = this@PushNotificationPersonalisedOffersFragment
      )
    )
  }
}
