/*
 * Abstract base fragment that shows the aggregation redirect page in a WebView and passes
 * JavaScript bridge events, BankID links and mailto links to subclasses. onViewCreated sets the
 * toolbar title from an intent extra and configures the WebView with JavaScript, DOM storage, no
 * cache, its own client and a JavaScript interface. It then either restores saved WebView state or
 * loads the redirect URL from the intent. The inner client keeps redirectUrl pointing at the last
 * page it started, drives the loading indicator and hides the view after main-frame errors. When a
 * page reaches the success or error callback URL, the client sets the matching flag on
 * AggregationWebViewActivity and finishes it.
 */
package se.belleto.calritix.feature.aggregation.webview

import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.aggregation.common.isAllowedUrl
import se.belleto.calritix.feature.aggregation.databinding.WebviewBaseFragmentBinding
import se.belleto.calritix.ui.utils.OakText

/**
 * The host activity must be AggregationWebViewActivity, because onPageFinished casts to it.
 */
internal abstract class AggregationWebViewFragment : Fragment(R.layout.webview_base_fragment), ManagedFragment {

    private var binding: WebviewBaseFragmentBinding? = null

    private var webView: WebView? = null

    /**
     * Lazy, so one instance outlives view recreation; its listener is set in every onViewCreated
     * and cleared in onDestroyView.
     */
    private val webViewInterface: AggregationWebViewInterface by lazy { AggregationWebViewInterface() }

    /**
     * Starts as the intent's URL and is overwritten by every onPageStarted, so reload loads the
     * most recently started page, not necessarily the first one.
     */
    private var redirectUrl: String? = null

    abstract fun createAggregationWebViewInterfaceListener(): AggregationWebViewInterfaceListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = WebviewBaseFragmentBinding.bind(view).also {
            // The default title is used when there is no activity or intent, or when the extra is
            // absent.
            val pageTitle = activity?.intent?.getIntExtra(
                EXTRA_PAGE_TITLE,
                R.string.aggregation_accounts_in_other_banks_title
            ) ?: R.string.aggregation_accounts_in_other_banks_title

            it.toolbar.setupToolbar(OakText(pageTitle)) { navigateBack() }
        }

        // The listener is set before the interface is attached, so bridge calls from the first
        // page find it.
        webViewInterface.listener = createAggregationWebViewInterfaceListener()

        // Setup WebView
        webView = binding?.webview.apply {

            this?.settings?.javaScriptEnabled = true
            this?.settings?.domStorageEnabled = true
            this?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            this?.setWebViewClient(AggregationWebViewClient())
            this?.addJavascriptInterface(webViewInterface, NATIVE_HOST)
        }
        // Read on every view creation, including after a restore, so reload has a target even when
        // the page came from saved state.
        redirectUrl = activity?.intent?.let { it.getStringExtra(EXTRA_REDIRECT_URL) ?: "" }

        // Load state or url
        if (savedInstanceState != null) {
            // On recreation the WebView's saved history replaces a fresh load.
            webView?.restoreState(savedInstanceState)
        } else {
            loadUrl(redirectUrl)
        }
    }

    private fun loadUrl(url: String?) {
        // A null or disallowed URL is logged and not loaded, which leaves the WebView on its
        // current content.
        if (url == null || !url.isAllowedUrl()) {
            Logger.error(message = getString(R.string.error_dialog_unexpected))
            return
        }

        webView?.loadUrl(url)
    }

    override fun navigateBack() {
        NavHostFragment.findNavController(this@AggregationWebViewFragment).navigateUp()
    }

    override fun reload() {
        loadUrl(redirectUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The listener and interface are detached before destroy, so no JavaScript callback
        // reaches this fragment during teardown.
        webViewInterface.listener = null
        webView?.removeJavascriptInterface(NATIVE_HOST)
        webView?.removeAllViews()
        webView?.destroy()
        webView = null

        binding = null
    }

    /**
     * The WebView writes its history into this bundle, and onViewCreated hands the same bundle
     * back to restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        webView?.saveState(outState)
    }

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    abstract fun openBankId(bankIdIntent: String?)
    abstract fun openMailTo(emailUrl: String)

    private inner class AggregationWebViewClient : WebViewClient() {

        // Set by main-frame errors and cleared by the next onPageFinished, so an error page stays
        // hidden. onPageStarted also clears it for each new load.
        private var pageError: Boolean = false

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // After an error the view stays invisible and the flag is cleared. The next clean load
            // then makes the view visible again.
            if (!pageError) view.visibility = View.VISIBLE
            else pageError = false

            setLoadingIndicatorVisible(false)

            // Callbacks can arrive after the fragment is detached; in that case the callback URLs
            // are not checked.
            if (activity == null) {
                return
            }

            // Matching uses contains, so extra query or fragment text after a callback address
            // still matches; success is checked before error.
            val aggregationActivity = activity as AggregationWebViewActivity

            // Handle external redirect
            if (url.contains("https://online.netbank.example/aggregation/callback/success")) {
                // Redirect success
                aggregationActivity.apply {
                    hasCompletedExternalAuthentication = true
                    finish()
                }
            } else if (url.contains("https://online.netbank.example/aggregation/callback/error")) {
                // Redirect error
                aggregationActivity.apply {
                    hasErrorExternalAuthentication = true
                    finish()
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageError = false
            redirectUrl = url
            setLoadingIndicatorVisible(true)
        }

        override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            errorResponse: WebResourceResponse
        ) {
            // Subresource failures are ignored; only a failed main document stops loading and
            // hides the page.
            if (!request.isForMainFrame) return
            webView?.apply {
                stopLoading()
                visibility = View.INVISIBLE
            }
            pageError = true
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (!request.isForMainFrame) return
            webView?.apply {
                stopLoading()
                visibility = View.INVISIBLE
            }
            pageError = true
        }

        // This older overload has no request to inspect, so every error it reports hides the page.
        @Suppress("DEPRECATION")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            webView?.apply {
                stopLoading()
                visibility = View.INVISIBLE
            }
            pageError = true
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError) {
            if (AppConfig.isDebug() && error.primaryError == SslError.SSL_UNTRUSTED) {
                Logger.debug(message = "AggregationWebViewClient.proceedWithUntrustedError() Accepting untrusted certificate")
                Logger.debug(message = "AggregationWebViewClient.proceedWithUntrustedError() $error")
                handler.proceed()
            } else {
                Logger.error(message = "AggregationWebViewClient.handleSslError() $error")
                super.onReceivedSslError(view, handler, error)
            }
        }

        // Returning true cancels the WebView's own load. A null request or URL is cancelled. A
        // bankid link with an autostarttoken goes to openBankId, and a mailto link goes to
        // openMailTo. Any other URL loads only if isAllowedUrl accepts it.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {

            val url = request?.url?.toString()

            return url?.let { urlString ->
                // Check for bank id scheme and autostart token
                val uri = Uri.parse(urlString)
                // A bankid link without the token is not handed over; it falls through to the
                // allowed-URL check.
                if (uri.scheme == BANK_ID_URI_SCHEME && uri.getQueryParameter(BANK_ID_QUERY_PARAMETER_AUTOSTART_TOKEN) != null) {
                    openBankId(uri.getQueryParameter(BANK_ID_QUERY_PARAMETER_AUTOSTART_TOKEN))
                    return@let true
                }

                // Check for mailto:
                if (MailTo.isMailTo(urlString)) {
                    openMailTo(urlString)
                    return@let true
                }

                // Check new url -- if allowed return false so webview will load content, otherwise return true to cancel loading.
                val allowedForwarding: Boolean = urlString.isAllowedUrl()
                return !allowedForwarding
            } ?: true
        }
    }

    companion object {
        /**
         * Name under which the page's JavaScript sees the bridge object; the same name is used to
         * remove it in onDestroyView.
         */
        private const val NATIVE_HOST = "nativeHost"
        private const val EXTRA_PAGE_TITLE = "extraPageTitle"
        private const val EXTRA_REDIRECT_URL = "extraRedirectUrl"

        private const val BANK_ID_URI_SCHEME = "bankid"
        private const val BANK_ID_QUERY_PARAMETER_AUTOSTART_TOKEN = "autostarttoken"
    }
}
