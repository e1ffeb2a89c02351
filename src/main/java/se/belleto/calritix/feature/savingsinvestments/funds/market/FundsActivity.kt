/*
 * Hosts the funds page in one fragment container and picks FundsOverviewFragment or FundsFragment
 * by the SPI_funds_page_snp feature flag on every resume. Before that, onResume hands off to an
 * app restart into the savings home screen when Authorization.isAuthorized() holds, and in that
 * case neither the submenu nor the fragment is set up. A boolean about the fund risk message
 * survives recreation through the saved bundle. An intent extra can send the user on to monthly
 * savings at creation.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.common.util.Authorization
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivityFundsBinding
import se.belleto.calritix.feature.savingsinvestments.globalsearch.exported.handleStackNavigation
import se.belleto.calritix.general.Session

/**
 * Activity hosting the funds pages.
 */
class FundsActivity : SavingsInvestmentsAnalyticsActivity() {

    private var binding: ActivityFundsBinding? = null

    private var isFundRiskAttentionMessageClosed: Boolean = false

    override fun getTitleRes(): Int = R.string.sni_generic_sni_title

    override fun getLayoutRes(): Int = R.layout.activity_funds

    /**
     * Appends page id 1 after the parent's ids. Parent ids [3, 7] give [3, 7, 1], and a null
     * parent array gives [1].
     */
    override fun getPageIds(): IntArray? {
        val super_ids = super.getPageIds()
        val super_ids_length = super_ids?.size ?: 0
        val ids = IntArray(super_ids_length + 1)
        if (super_ids != null) {
            System.arraycopy(super_ids, 0, ids, 0, super_ids.size)
        }
        ids[super_ids_length] = 1
        return ids
    }

    /**
     * The parent handles the selection first, and then handleStackNavigation acts on the same page
     * id.
     */
    override fun onPageMenuItemSelected(pageId: Int, menuItem: MenuItem) {
        super.onPageMenuItemSelected(pageId, menuItem)
        handleStackNavigation(this, pageId)
    }

    override fun isSubmenuVisible(): Boolean {
        return true
    }

    override fun isAnalyticsEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityFundsBinding.bind(findViewById(R.id.funds_activity))

        // A stored preference under this key wins over saved state, so the value is true whenever
        // the preference exists. Otherwise the saved bundle decides, and a fresh start gives
        // false.
        isFundRiskAttentionMessageClosed = when {
            Session.getInstance().preferences.contains("InspirationFundRiskAttentionMessage") -> true
            savedInstanceState != null -> savedInstanceState.getBoolean(SAVED_FUND_RISK_ATTENTION_MESSAGE_CLOSED)
            else -> false
        }

        if (intent.getBooleanExtra(EXTRA_SAVE_IN_FUND_PACKAGE_NAVIGATION, false) &&
            featureFlags.isEnabled("SPI_funds_page_snp")
        ) {
            // Continue to monthly savings when opened with the save-in-fund-package extra.
            startActivity(MonthlySavingsNavigation.createIntent(this))
        }
    }

    override fun onResume() {
        super.onResume()

        // The return skips the submenu and fragment setup while the app restarts toward the home
        // screen with the coordination-number redirect extra.
        if (Authorization.isAuthorized()) {
            val intent = SavingsInvestmentsNavigation.createHomeIntent(this).apply {
                putExtra("extraICoordinationNumberRedirect", true)
            }
            AppRestarter.restart(AppRestartReason.NONE, null, intent)
            return
        }

        binding?.let {
            // Passes FUNDS and the page path "savings-investments/funds", the same path that
            // trackFundFilterClick reports under.
            setupSubmenu(
                this,
                it.activityFundsSubmenu,
                SavingsInvestmentsSubmenuItem.FUNDS,
                "savings-investments/funds",
                false
            )
        }

        // The flag picks which fragment is placed; each branch checks the name of the fragment it
        // places before replacing.
        if (featureFlags.isEnabled("SPI_funds_page_snp")) {
            if (shouldAddFragment("se.belleto.calritix.feature.savingsinvestments.funds.market.FundsOverviewFragment")) {
                replaceFragment(FundsOverviewFragment(), R.id.activity_funds_fragment)
            }
            // The container is made visible on every resume, whether or not a fragment was
            // replaced.
            findViewById<View>(R.id.activity_funds_fragment).visibility = View.VISIBLE
        } else {
            if (shouldAddFragment("se.belleto.calritix.feature.savingsinvestments.funds.market.FundsFragment")) {
                replaceFragment(FundsFragment(), R.id.activity_funds_fragment)
            }
            findViewById<View>(R.id.activity_funds_fragment).visibility = View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_FUND_RISK_ATTENTION_MESSAGE_CLOSED, isFundRiskAttentionMessageClosed)
    }

    companion object {
        /**
         * Callers put this boolean extra on the intent, and onCreate reads it with false as the
         * default.
         */
        const val EXTRA_SAVE_IN_FUND_PACKAGE_NAVIGATION =
            "se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity.extraSaveInFundPackageNavigation"

        private const val SAVED_FUND_RISK_ATTENTION_MESSAGE_CLOSED = "savedIsFundRiskAttentionMessageClosed"
    }
}
