package se.belleto.calritix.feature.advisory.advicewheel

import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.createEngagementManagerIntent
import se.belleto.calritix.core.navigation.createExpenseControlIntent
import se.belleto.calritix.core.navigation.generateSubscriptionManagerIntent
import se.belleto.calritix.lib.external.WebBrowserUtil

/**
 * Where the info cards' pages (AdvisoryInfoFragment) lead: other screens by their navigation helpers,
 * Min Pension in the browser. The bank's own web pages (webinars, private economy tips, salary exchange, the pension
 * endowment page) have no addresses here: their links do nothing.
 */
fun Fragment.toExpenseControl() = startActivity(createExpenseControlIntent(requireContext()))

/** The expense control of the older navigation (the page uses it while `sb-2253_NewExpenseControl` is off). */
fun Fragment.toEngagementManager() = startActivity(createEngagementManagerIntent(requireContext()))

fun Fragment.toSubscriptionManager() {
    generateSubscriptionManagerIntent(requireContext(), "advisory")?.let(::startActivity)
}

/** The monthly savings (in funds or on an account). */
fun Fragment.toMonthlySavingsFundOrAccountPage() = startActivity(MonthlySavingsNavigation.createIntent(requireContext()))

fun Fragment.toMyPensionWeb() {
    WebBrowserUtil.openWebBrowser(getString(R.string.your_pension_my_pension_url), activity)
}

fun Fragment.toAdvisoryWebinarWeb() = Unit

fun Fragment.toPrivateEconomyWeb() = Unit

fun Fragment.toSalaryExchangeWeb() = Unit

fun Fragment.toPensionAdvisoryEndowmentHybrid() = Unit
