/*
 * Sets up the fund trade screen. onCreate inflates a drawer layout and reads "extraFundOrderType"
 * from the intent to choose the navigation graph's start screen. It then packs the other intent
 * extras into a FundUiData and passes it to that start screen under the key "fundInfo". BUY starts
 * at the buy screen or at the account picker. When the new-navigation config is enabled, the
 * drawer is locked closed.
 */
package se.belleto.calritix.feature.fundTrade

import android.os.Bundle
import android.os.Parcelable
import androidx.drawerlayout.widget.DrawerLayout
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.fundTrade.databinding.ActivityTradeBinding
import se.belleto.calritix.feature.fundTrade.domian.model.FundTradeType
import se.belleto.calritix.feature.fundTrade.ui.model.FundUiData
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.ProductType

class TradeActivity : BaseActivity(0), NavigationDrawerCallbacks {

    override fun getDrawerLayout(): DrawerLayout = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val binding = ActivityTradeBinding.inflate(layoutInflater)
        setContentView(binding.drawerLayout)

        val navController = getNavController(this, R.id.nav_host)
        navController?.navInflater?.let {
            val startDestination = it.inflate(R.navigation.nav_fund_trade)
            val extraType = intent.getStringExtra("extraFundOrderType")
            // The extra must match an enum name exactly. A missing or unrecognised value becomes
            // UNKNOWN, and so does any type other than BUY, SELL or REPLACE; all of these reach
            // the else branch and throw.
            val type = FundTradeType.entries.firstOrNull { it.name == extraType } ?: FundTradeType.UNKNOWN

            startDestination.setStartDestination(
                when (type) {
                    FundTradeType.BUY -> {
                        // Callers coming from an account detail page skip the account picker. The
                        // same flag is also carried in FundUiData.
                        val isFromAccountDetailPage = intent.getBooleanExtra("extraIsFromAccountDetailPage", false)
                        if (isFromAccountDetailPage)
                            R.id.buyFragment
                        else
                            R.id.accountPickerFragment
                    }

                    FundTradeType.SELL -> R.id.fundSellFragment
                    FundTradeType.REPLACE -> R.id.fundSwitchFragment
                    else -> {
                        throw java.lang.IllegalArgumentException("Unknown type")
                    }
                },
            )

            // A missing string extra becomes an empty string. ProductType.fromString instead
            // receives the raw value, which may be null.
            val fundCode = intent.getStringExtra("extraFundName") ?: ""
            val data = FundUiData(
                fundCode,
                intent.getStringExtra("extraFundIsin") ?: "",
                intent.getStringExtra("extraFundOwner") ?: "",
                intent.getStringExtra("extraFundCode") ?: "",
                ProductType.fromString(intent.getStringExtra("extraProductType")),
                intent.getStringExtra("extraHoldingMarketValue") ?: "",
                intent.getStringExtra("extraPresetFundAccountId") ?: "",
                intent.getBooleanExtra("extraIsFromAccountDetailPage", false))
            val args = Bundle().apply {
                val name = "fundInfo"
                val value = data
                // Only the first matching branch runs, so Parcelable wins over Serializable. If
                // FundUiData implements neither, the bundle stays empty.
                when {
                    Parcelable::class.java.isAssignableFrom(FundUiData::class.java) -> putParcelable(name, value)
                    Serializable::class.java.isAssignableFrom(FundUiData::class.java) -> putSerializable(name, value as Serializable)
                }
            }
            // The start destination is set before the graph is installed, so these args reach
            // whichever fragment was chosen.
            navController?.setGraph(startDestination, args)
        }
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            // Locking the drawer closed stops it from being swiped open.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }
}
