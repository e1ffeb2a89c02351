/*
 * Opens one of three introduction links in the web browser, first logging a link click to
 * analytics when a text resource is given. The link depends on the brand. In the sparbank app, the
 * string is filled in with the host of the bank's complaint link. Otherwise a fixed belleto string
 * is used.
 */
package se.belleto.calritix.lib.youthtoadultlib.extension

import androidx.fragment.app.Fragment
import java.net.URL
import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.external.WebBrowserUtil.openWebBrowser

fun Fragment.openIntroductionLink(linkName: String, analyticsTextRes: Int?) {
    // A null analyticsTextRes skips tracking, and the link still opens.
    analyticsTextRes?.let { Analytics.trackClick(AnalyticsClickData(getString(it), ClickType.LINK)) }

    val link = if (AppConfigStore.getInstance().isSparbank) {
        val bankConfig = BankConfigStore.getInstance() as BankRuntimeConfig
        // java.net.URL throws on a malformed complaint link. Only the host part is passed into the
        // link template.
        val host = URL(bankConfig.complainLink).host
        // Any linkName other than "findYourBranch" or "depositGuarantee" falls through to the
        // personal-data link, including a misspelled one.
        if (linkName == "findYourBranch") getString(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_sparbank_link, host)
        else if (linkName == "depositGuarantee") getString(R.string.youth_to_adult_introduction_screen_deposit_guarantee_sparbank_link, host)
        else getString(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_sparbank_link, host)
    } else {
        if (linkName == "findYourBranch") getString(R.string.youth_to_adult_introduction_screen_introduction_would_you_like_help_belleto_link)
        else if (linkName == "depositGuarantee") getString(R.string.youth_to_adult_introduction_screen_deposit_guarantee_belleto_link)
        else getString(R.string.youth_to_adult_introduction_screen_introduction_process_of_personal_data_belleto_link)
    }

    // Passes the hosting activity, which is null if the fragment is detached.
    openWebBrowser(
        link,
        this.activity,
        "",
        null,
        false
    )
}
