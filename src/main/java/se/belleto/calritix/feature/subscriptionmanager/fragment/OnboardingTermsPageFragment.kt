/*
 * Shows the full terms in the base web view fragment. It sets the URL, title and link from the
 * navigation arguments and opens any clicked link in an external browser.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.subscriptionmanager.common.SimpleWebViewListener
import se.belleto.calritix.lib.external.WebBrowserUtil

class OnboardingTermsPageFragment : WebViewBaseFragment() {

    private val args by navArgs<OnboardingTermsPageFragmentArgs>()

    override val webViewListener = object : SimpleWebViewListener() {

        override fun onUrlClicked(url: String) {
            WebBrowserUtil.openWebBrowser(url, activity)
        }
    }

    /**
     * These are set in onCreate, which runs before the fragment's view is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = args.urlLink
        titleRes = R.string.subscription_manager_full_terms_title
        linkUrl = args.agreementLink
    }
}
