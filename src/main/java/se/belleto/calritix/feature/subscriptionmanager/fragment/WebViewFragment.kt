/*
 * Shows the subscription manager's page inside the hosting activity, using two activity-scoped
 * view models. One observer watches both states and loads only LoadUrlAction pages, resolved
 * against the current session; other actions, such as CloseWebViewAction, are ignored here. The
 * toolbar's navigation calls SubscriptionManagerViewModel.close. Tapped links go to the activity
 * when it implements WebViewListener and are dropped otherwise.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.subscriptionmanager.activity.LoadUrlAction
import se.belleto.calritix.feature.subscriptionmanager.common.SimpleWebViewListener
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerAndromedaViewModel
import se.belleto.calritix.feature.subscriptionmanager.view.SubscriptionManagerViewModel

/**
 * The subscription manager's own page (of [se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity]):
 * the page the activity's view models name; a link tapped in it goes to the activity ([WebViewListener]), the
 * toolbar's close leaves the page.
 */
class WebViewFragment : WebViewBaseFragment() {

    interface WebViewListener {
        fun onOverviewReloadRequested()
        fun onUrlOpened(url: String?)
    }

    private val viewModel: SubscriptionManagerViewModel by activityViewModels()
    private val andromedaViewModel: SubscriptionManagerAndromedaViewModel by activityViewModels()

    /**
     * The cast is a safe cast, so a host activity without WebViewListener receives no call.
     */
    override val webViewListener = object : SimpleWebViewListener() {
        override fun onUrlClicked(url: String) {
            (activity as? WebViewListener)?.onUrlOpened(url)
        }
    }

    /**
     * Looked up on each access; null before the view exists or after it is destroyed, hence the
     * safe call in the observer.
     */
    val webView: WebView? get() = view?.findViewById(R.id.web_view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated, which reads titleRes to title the toolbar; set
        // afterwards, the toolbar would get 0.
        titleRes = R.string.subscription_manager_web_view_title
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so this listener replaces any navigation listener set earlier on the
        // toolbar.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { viewModel.close() }
        val show = Observer<Any> { action ->
            if (action is LoadUrlAction) sessionStore.currentSession().resolveUrl(action.url)?.let { webView?.loadUrl(it) }
        }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed; LiveData
        // delivers its latest value to a new view, so the last page named is loaded again.
        viewModel.state.observe(viewLifecycleOwner, show)
        andromedaViewModel.state.observe(viewLifecycleOwner, show)
    }
}
