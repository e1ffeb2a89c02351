/*
 * Sets up the activity that hosts the UCL navigation graph. It resolves a NavigationLoanInfo from
 * the launching intent's extras, or else from the navigation arguments, and derives an isUnionFlow
 * flag. It packs both into fresh UCLActivityArgs and passes them as the start arguments of
 * nav_graph_ucl on the nav_host controller. It then resets the loans analytics cache and seeds it
 * with the form view model's entry point.
 */
package se.belleto.calritix.lending.ucl.presentation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.core.os.BundleCompat
import androidx.navigation.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.LoansAdobeAnalyticsCache
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.loans.model.NavigationLoanInfo
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack

class UCLActivity : BaseActivity(R.layout.activity_ucl) {

    /**
     * Parsed lazily from the intent on first access; used only when the extras do not decide a
     * value.
     */
    private val navArgs: UCLActivityArgs by navArgs()

    /**
     * Runs at construction, before onCreate, so the accessibility back-stack helper is bound to
     * this activity from the start.
     */
    init {
        InitialAccessibilityActivityBackStack(this)
    }

    private val formViewModel: UCLFormViewModel by viewModels()

    /**
     * The untyped getParcelable is deprecated, so it is only used below TIRAMISU, where the typed
     * BundleCompat lookup is not taken.
     */
    @Suppress("DEPRECATION")
    private fun resolveLoanInfo(intent: Intent): NavigationLoanInfo? {
        val extras: Bundle? = intent.extras
        val persistableBundle: NavigationLoanInfo? = if (extras != null) {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BundleCompat.getParcelable(extras, "loanInfo", NavigationLoanInfo::class.java)
            } else {
                // The cast to NavigationLoanInfo? throws ClassCastException if "loanInfo" holds
                // some other Parcelable.
                extras.getParcelable<Parcelable>("loanInfo")
            }) as NavigationLoanInfo?
        } else {
            null
        }

        // Falls back to the navigation arguments when the extras carry no loan info
        return persistableBundle ?: navArgs.loanInfo
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val loanInfo: NavigationLoanInfo? = resolveLoanInfo(intent)

        // Bundle.getBoolean returns false for a missing key, so navArgs.isUnionFlow is only
        // reached when the intent has no extras at all. For example, extras without loanInfo or
        // isUnionFlow give false, not the nav-arg value.
        val isUnionFlow = resolveLoanInfo(intent)?.isUnionFlow ?: intent.extras?.getBoolean("isUnionFlow") ?: navArgs.isUnionFlow

        // The graph receives the resolved values even when they came only from the raw extras.
        val argument = UCLActivityArgs(loanInfo = loanInfo, isUnionFlow = isUnionFlow).toBundle()

        getNavController(R.id.nav_host)?.setGraph(R.navigation.nav_graph_ucl, argument)

        // Reset comes first so the last-visited page set next is not cleared.
        LoansAdobeAnalyticsCache.reset()
        LoansAdobeAnalyticsCache.uclLastVisitedPage = formViewModel.entryPoint

        // The graph is already set when this runs. The activity finishes only when neither the
        // extras nor the navigation arguments carry loan info.
        if (featureFlags.isEnabled("DL_Savingsbank_merge") && resolveLoanInfo(intent) == null) finish()
    }
}
