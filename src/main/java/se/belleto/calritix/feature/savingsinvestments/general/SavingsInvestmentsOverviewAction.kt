/*
 * Each SavingsInvestmentsOverviewAction is a no-argument function object that holds a receiver and
 * an index, and runs one fixed action on that receiver when invoked. Indexes 0 to 10 all cast the
 * receiver to SavingsInvestmentsOverviewFragment. Index 0 returns a value from it. The other
 * numbered indexes start screens, launch login, refresh data or track a click, and return Unit.
 * Any other index treats the receiver as a HoldingsOverviewRecyclerView and scrolls it to the
 * start. Because every call site gets its own instance, the index picks the action, and a receiver
 * of the wrong type fails with ClassCastException at invoke time.
 */
package se.belleto.calritix.feature.savingsinvestments.general

import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.savingsinvestments.common.extensions.launchLogin
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltLandingPage
import se.belleto.calritix.feature.savingsinvestments.common.util.AktielltUtil
import se.belleto.calritix.feature.savingsinvestments.holdings.view.HoldingsOverviewRecyclerView
import se.belleto.calritix.savingsinvestments.extensions.scrollToStart

class SavingsInvestmentsOverviewAction(val self: Any?, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            // Index 0 is the only branch that returns something other than Unit: the fragment's
            // nbaViewModel value.
            0 -> (self as SavingsInvestmentsOverviewFragment).nbaViewModel.value
            1 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                val activity = fragment.requireActivity()
                // The target activity is named by a string and resolved at run time through
                // Navigator.createIntent, so no class reference to it is needed here.
                activity.startActivity(
                    Navigator.createIntent(
                        fragment.requireContext(),
                        "se.belleto.calritix.feature.evtaren.EvtaRenActivity"
                    )
                )
                Unit
            }
            2 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                // Login is started through the fragment's own loginLauncher, with the drawer icon
                // and title resources passed along for the login screen.
                fragment.launchLogin(
                    fragment.loginLauncher,
                    R.drawable.ic_drawer_savings_and_investments,
                    R.string.drawer_sni
                )
                Unit
            }
            3 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                val intent = SavingsInvestmentsNavigation.settingsIntent(fragment.requireContext())
                // A boolean extra set to true is added to the settings intent before it is
                // started; without it the settings screen opens without that flag.
                intent.putExtra(
                    "se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2.extraContinueToYourAlerts",
                    true
                )
                fragment.startActivity(intent)
                Unit
            }
            4 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                fragment.startActivity(MonthlySavingsNavigation.monthlySavingsIntent(fragment.requireContext()))
                Unit
            }
            5 -> {
                // A safe cast is used here, so if the host activity is missing or is not a
                // BaseActivity, nothing is routed and the branch still returns Unit.
                val activity = (self as SavingsInvestmentsOverviewFragment).activity as? BaseActivity
                if (activity != null) {
                    Router.navigateTo(activity, Router.Target.ADVICE_AND_GUIDANCE, null)
                }
                Unit
            }
            6 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                val activity = fragment.activity as? BaseActivity
                if (activity != null) {
                    val intent = SavingsInvestmentsNavigation.overviewIntent(activity, true, null)
                    // The intent goes through the fragment's navigationLauncher rather than
                    // startActivity, so the launch is tied to that launcher.
                    fragment.navigationLauncher.launch(intent)
                }
                Unit
            }
            7 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                val activity = fragment.activity
                if (activity != null) {
                    // The click is tracked before any navigation, so it is recorded on both the
                    // logged-in and the logged-out path.
                    val event = AdobeEvent("aktiellt-investment-strategy", AdobeClickType.CARD.value)
                    event.pageName = AdobePage("savings-investments").name
                    AdobeTracker.track(event)
                    if (sessionStore.currentSession().isLoggedIn) {
                        val holdingsLogic = fragment.dataCache?.holdingsLogic
                        val ssoLiveData = holdingsLogic?.ssoLiveData
                        if (ssoLiveData != null) {
                            // When logged in, the browser opens only after the SSO live data
                            // emits; the observer is added before the refresh starts so the fresh
                            // value is not missed. A value already held is skipped, and the
                            // observer removes itself after the first fresh value.
                            var skipStale = ssoLiveData.value != null
                            // The observer is bound to viewLifecycleOwner, so if the view is
                            // destroyed before a fresh value arrives, LiveData drops it and the
                            // browser is never opened.
                            ssoLiveData.observe(fragment.viewLifecycleOwner, object : Observer<Any?> {
                                override fun onChanged(value: Any?) {
                                    // LiveData replays its current value to a new observer. If the
                                    // SSO data already held a value, the first call is that old
                                    // value and is ignored, and the second call opens the browser.
                                    // If it held null, the first call does.
                                    if (skipStale) {
                                        skipStale = false
                                        return
                                    }
                                    ssoLiveData.removeObserver(this)
                                    AktielltUtil.openAktielltInBrowser(activity, AktielltLandingPage.INVESTMENT_STRATEGY)
                                }
                            })
                        }
                        // The refresh runs even when no SSO live data could be observed; a null
                        // holdingsViewModel skips it.
                        fragment.holdingsViewModel?.startSsoRefresh()
                    } else {
                        AktielltUtil.openAktielltInBrowser(activity, AktielltLandingPage.INVESTMENT_STRATEGY)
                    }
                }
                Unit
            }
            8 -> {
                (self as SavingsInvestmentsOverviewFragment).holdingsViewModel?.refresh()
                Unit
            }
            9 -> {
                (self as SavingsInvestmentsOverviewFragment).navigate(
                    ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment)
                )
                Unit
            }
            10 -> {
                val fragment = self as SavingsInvestmentsOverviewFragment
                val activity = fragment.requireActivity()
                activity.startActivity(
                    Navigator.createIntent(
                        fragment.requireContext(),
                        "se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.CorporateActionsActivity"
                    )
                )
                // The fade transition is set right after startActivity so that it applies to this
                // launch.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                Unit
            }
            else -> {
                (self as HoldingsOverviewRecyclerView?)?.scrollToStart()
                Unit
            }
        }
    }
}
