package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.subscriptionmanager.common.SimpleWebViewListener
import se.belleto.calritix.ui.utils.OakText

/**
 * A page of the bank in a web view under a titled toolbar: [url] (made absolute against the bank) with the title
 * [titleRes]; a link tapped in the page goes to [webViewListener]. [linkUrl] is the link the page belongs to.
 */
abstract class WebViewBaseFragment : Fragment(R.layout.fragment_subscription_manager_web_view) {
    abstract val webViewListener: SimpleWebViewListener

    var url: String? = null

    @StringRes
    var titleRes: Int = 0

    var linkUrl: Link? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setupToolbar(OakText(titleRes)) { findNavController().navigateUp() }
        view.findViewById<WebView>(R.id.web_view).apply {
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    webViewListener.onUrlClicked(request.url.toString())
                    return true
                }
            }
            sessionStore.currentSession().resolveUrl(url)?.let(::loadUrl)
        }
    }
}
