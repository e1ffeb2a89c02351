/*
 * Hosts the deactivation flow in a navigation host and reports the outcome to the caller. On first
 * creation it reads a Link from the starting intent. When a feature flag is on or a link is
 * present, it installs the subscription manager graph at the deactivate page, with the link as an
 * argument. Completion comes either from the page fragment through onDeactivated or from the view
 * model's deactivated flag, and both give an OK result.
 */
package se.belleto.calritix.feature.subscriptionmanager.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.subscriptionmanager.fragment.DeactivatePageFragment
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel

class DeactivateActivity: BaseActivity(R.layout.activity_subscription_manager), DeactivatePageFragment.DeactivatePageListener {

  /**
   * The message is put as a string resource id, not as text, so the caller must resolve it under
   * EXTRA_RESULT_DEACTIVATE_MESSAGE.
   */
  override fun onDeactivated() {
    val data = Intent().apply {
      putExtra(EXTRA_RESULT_DEACTIVATE_MESSAGE, R.string.subscription_manager_deactivate_page_snackbar_text_7)
    }
    setResult(Activity.RESULT_OK, data)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The bank's deactivation, and the toolbar's close, end this screen.
    ViewModelProvider(this)[SubscriptionManagerAndromedaViewModel::class.java].run {
      deactivated.observe(this@DeactivateActivity) { if (it) onDeactivated() }
      closed.observe(this@DeactivateActivity) { if (it) finish() }
    }

    // Back first navigates up inside the host. Only when navigateUp returns false does the
    // callback disable itself and redispatch, so default handling finishes the activity instead of
    // calling this callback again.
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        Navigation.findNavController(this@DeactivateActivity, R.id.nav_subscription_manager_host)
          .navigateUp() || run {
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            true
          }
      }
    })

    if (savedInstanceState == null) {
      // From API 33 the typed getter is used; older releases use the untyped call. In both cases
      // the as? cast gives null for a missing or non-Link extra.
      val deactivateLink = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        IntentCompat.getParcelableExtra(intent, EXTRA_DEACTIVATE_LINK, Link::class.java)
      } else {
        @Suppress("DEPRECATION")
        intent.getParcelableExtra<Parcelable>(EXTRA_DEACTIVATE_LINK)
      }) as? Link
      if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1") || deactivateLink != null) {
        findNavController(R.id.nav_subscription_manager_host)?.run {
          val args = Bundle().apply {
            putParcelable(ARG_DEACTIVATE_LINK, deactivateLink)
          }
          val graph = navInflater.inflate(R.navigation.nav_graph_subscription_manager_activity).apply {
            setStartDestination(R.id.deactivate_page_fragment)
          }
          setGraph(graph, args)
        }
      }
    }
  }

  companion object {
    const val EXTRA_DEACTIVATE_LINK = "extraDeactivateLink"

    const val ARG_DEACTIVATE_LINK = "deactivateLink"

    const val EXTRA_RESULT_DEACTIVATE_MESSAGE = "extraResultDeactivateMessage"
  }

}
