/*
 * Hosts the onboarding agreement flow. It reads an agreement Link and a source string from the
 * starting intent and passes both as arguments to the subscription manager graph. The graph keeps
 * its own start destination. The graph is set only when a feature flag is on or a link was
 * supplied; otherwise no graph is set here.
 */
package se.belleto.calritix.feature.subscriptionmanager.activity

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.core.content.IntentCompat
import androidx.navigation.Navigation
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.subscriptionmanager.fragment.OnboardingAgreementPageFragment

class OnboardingActivity :
  BaseActivity(R.layout.activity_subscription_manager),
  OnboardingAgreementPageFragment.OnboardingAgreementPageListener {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Back navigates up inside the host. At the root, the callback disables itself and
    // redispatches so the dispatcher's default handling finishes the activity.
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        Navigation.findNavController(this@OnboardingActivity, R.id.nav_subscription_manager_host)
          .navigateUp() || run {
            isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            true
          }
      }
    })

    val agreementLink = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      IntentCompat.getParcelableExtra(intent, EXTRA_AGREEMENT_LINK, Link::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent.getParcelableExtra<Parcelable>(EXTRA_AGREEMENT_LINK)
    }) as? Link

    // A missing source is replaced rather than passed on as null, so ARG_SOURCE always holds a
    // non-null string.
    val source = intent.getStringExtra(EXTRA_SOURCE) ?: ""

    if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1") || agreementLink != null) {
      findNavController(R.id.nav_subscription_manager_host)?.run {
        val args = Bundle().apply {
          putParcelable(ARG_AGREEMENT_LINK, agreementLink)
          putString(ARG_SOURCE, source)
        }
        // Unlike the other two screens, this passes the inflated graph's resource id directly,
        // with no start destination override, and does not check savedInstanceState first.
        setGraph(R.navigation.nav_graph_subscription_manager_activity, args)
      }
    }
  }

  companion object {
    const val EXTRA_AGREEMENT_LINK = "extraAgreementLink"
    const val EXTRA_SOURCE = "extraSource"

    const val ARG_AGREEMENT_LINK = "agreementLink"
    const val ARG_SOURCE = "source"
  }

}
