/*
 * Shows a web page inside the subscription manager nav host and reports back to the caller through
 * the activity result. A feature flag read at creation picks which of two view models drives it.
 * One closes the screen on a close action; the other returns activate and deactivate messages on a
 * switch to the overview page. On first creation it sets the graph with the web view start
 * destination and starts a load. A reload request from the fragment is kept across recreation and
 * alters the result of any later finish.
 */
package se.belleto.calritix.feature.subscriptionmanager.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.advisory.customerInventory.udf.IntentExtras
import se.belleto.calritix.feature.subscriptionmanager.fragment.WebViewFragment
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerViewModel

class WebViewActivity: BaseActivity(R.layout.activity_subscription_manager), WebViewFragment.WebViewListener {

  private val subscriptionManagerViewModel: SubscriptionManagerViewModel by viewModels()
  private val andromedaViewModel: SubscriptionManagerAndromedaViewModel by viewModels()

  /**
   * Any action other than CloseWebViewAction is ignored by returning from the labelled lambda.
   */
  private val viewModelObserver = Observer<Action> err@ { action ->
    when (action) {
      is CloseWebViewAction -> finish()
      else -> return@err
    }
  }

  /**
   * The deactivate message reuses DeactivateActivity's result key, next to this screen's activate
   * message.
   */
  private val andromedaObserver = Observer<AndromedaSMAction> err@ { action ->
    when (action) {
      is SwitchToOverviewPageAction -> {
        val data = Intent().apply {
          putExtra(EXTRA_RESULT_ACTIVATE_MESSAGE, action.activateMessage)
          putExtra(DeactivateActivity.EXTRA_RESULT_DEACTIVATE_MESSAGE, action.deactivateMessage)
        }
        setResult(RESULT_OK, data)
        finish()
      }
      else -> return@err
    }
  }

  private var overviewReloadRequested = false

  override fun onOverviewReloadRequested() {
    overviewReloadRequested = true
  }

  override fun onUrlOpened(url: String?) {
    // Only this exact internal URL is handed to the router, after which this screen closes; any
    // other URL is ignored here.
    if (url == "swedinternal://MONTHLY_SAVINGS_SAVE_IN_FUND_OR_ACCOUNT") {
      Router.navigate(this@WebViewActivity, Uri.parse(url))
      finish()
    }
  }

  override fun finish() {
    // Because finish runs after any earlier setResult, RESULT_FIRST_USER replaces that result code
    // and clears its data. This includes the OK result and messages set by andromedaObserver.
    if (overviewReloadRequested) {
      setResult(RESULT_FIRST_USER)
    }
    super.finish()
  }

  private fun handleBackPress() {
    supportFragmentManager.run {
      val navHostFragment = primaryNavigationFragment
      // Only the first child fragment of the primary navigation fragment is checked. If it is a
      // WebViewFragment whose web view has history, back goes to the previous page; otherwise the
      // activity finishes.
      val currentFragment = navHostFragment?.childFragmentManager?.fragments?.firstOrNull()
      val webViewFragment = currentFragment as? WebViewFragment
      val webViewCanGoBack = webViewFragment?.webView?.canGoBack() == true

      if (webViewCanGoBack) {
        webViewFragment?.webView?.goBack()
        return
      }
    }

    finish()
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    handleBackPress()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The mvp2 flag picks the observed view model, and the same flag is read again below to choose
    // how to load.
    val useAndromedaEndpoints = featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp2")

    if (useAndromedaEndpoints) {
      andromedaViewModel.state.observe(this, andromedaObserver)
    } else {
      subscriptionManagerViewModel.state.observe(this, viewModelObserver)
    }

    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        handleBackPress()
      }
    })

    if (savedInstanceState == null) {
      findNavController(R.id.nav_subscription_manager_host)?.run {
        val graph = navInflater.inflate(R.navigation.nav_graph_subscription_manager_activity).apply {
          setStartDestination(R.id.web_view_default_fragment)
        }
        setGraph(graph, null)
      }

      if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp2")) {
        if (andromedaViewModel.state.value == null) {
          andromedaViewModel.load()
        }
      } else {
        if (!subscriptionManagerViewModel.isLoaded) {
          // Without mvp2, the mvp1 flag loads through the view model with no URL. With neither
          // flag, the URL comes from the intent's Link, and a missing link or URL loads nothing.
          if (featureFlags.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1")) {
            subscriptionManagerViewModel.load()
          } else {
            val link = (
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtras.getLink(intent)
              } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>(EXTRA_LINK)
              }
            ) as Link?
            link?.url?.let { url ->
              subscriptionManagerViewModel.loadUrl(url)
            }
          }
        }
      }
    } else {
      // On recreation only the reload flag is restored; no graph is set and no load is started
      // here.
      overviewReloadRequested = savedInstanceState.getBoolean(SAVED_HAS_OVERVIEW_RELOAD_BEEN_REQUESTED)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(SAVED_HAS_OVERVIEW_RELOAD_BEEN_REQUESTED, overviewReloadRequested)
  }

  companion object {
    const val EXTRA_LINK = "extraLink"

    private const val SAVED_HAS_OVERVIEW_RELOAD_BEEN_REQUESTED = "savedHasOverviewReloadBeenRequested"
  }

}
