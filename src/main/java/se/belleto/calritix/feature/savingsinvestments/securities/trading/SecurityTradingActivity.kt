/*
 * Hosts the security trading navigation graph and builds its routing arguments from intent extras.
 * onCreate resolves the order type and instrument type, and sets the graph with an
 * EtiTradingRoutingArgs bundle only when both are known. It then registers edge-to-edge callbacks
 * on the nav host's child fragments. navigateToOrderEntry rebuilds the same arguments for an
 * account given by the caller and navigates to the routing destination, while both getters prefer
 * a parcelable extra and fall back to matching a string extra against enum values.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.savingsinvestments.NavGraphSecurityTradingDirections
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.IntentExtrasReader
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.instrumentTypeFromIntent
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.EtiTradingRoutingArgs
import se.belleto.calritix.savingsinvestments.extensions.clearTitle
import se.belleto.calritix.savingsinvestments.model.EtiOrderType
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

class SecurityTradingActivity : BaseActivity(R.layout.activity_security_trading) {

    /**
     * The callback asks the decor view to apply window insets again and returns true. It is
     * registered recursively at the end of onCreate, so nested fragments of the nav host also
     * trigger it.
     */
    val edgeToEdgeCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks {
        window.decorView.requestApplyInsets()
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearTitle()

        val orderType = etiOrderType
        val securityType = instrumentType
        // The account number extra is optional; when present, it is passed through
        // StringUtil.removeNonDigits before routing.
        val accountIdAsString = intent.getStringExtra("extraAccountNumberUsedToStartOrderEntry")
            ?.let { StringUtil.removeNonDigits(it) }

        // If either getter returns null, or no nav controller is found, no graph is set here.
        if (orderType != null && securityType != null) {
            getNavController(R.id.nav_host_security_trading)?.apply {
                val routingArgs = EtiTradingRoutingArgs(
                    instrumentId = intent.getStringExtra("extraTradingSecurityId").orEmpty(),
                    instrumentName = intent.getStringExtra("extraTradingSecurityName").orEmpty(),
                    instrumentShortName = intent.getStringExtra("extraTradingSecurityShortName").orEmpty(),
                    securityType = securityType,
                    orderType = orderType,
                    securityIdentifierForOrders = (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33 the extra is read through IntentExtrasReader, while
                            // older versions use the untyped getParcelableExtra. The result is
                            // cast to the nullable type, so a missing extra gives null but an
                            // object of another type throws ClassCastException.
                            IntentExtrasReader.securityIdentifierForOrders(intent)
                        } else {
                            intent.getParcelableExtra<Parcelable>("extraTradingSecurityIdentifierForOrders")
                        }
                    ) as SecurityIdentifierForOrders?,
                    accountNumberUsedToStartOrderEntry = accountIdAsString,
                    legacyHoldingAccountIdUsedToStartOrderEntry = intent.getStringExtra(
                        "extraLegacyHoldingAccountIdUsedToStartOrderEntry"
                    ),
                    isUpdateFlag = intent.getBooleanExtra("extraTradeIsUpdateFlag", false),
                    isTslUpdateFlag = intent.getBooleanExtra("extraTradeIsTslUpdateFlag", false),
                    orderDetailsLink = (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            IntentExtrasReader.orderDetailsLink(intent)
                        } else {
                            intent.getParcelableExtra<Parcelable>("extraTradeOrderDetailsLink")
                        }
                    ) as Link?,
                    flowSource = intent.getStringExtra("extraFlowSource").orEmpty()
                )

                // The routing args become the graph's start arguments under the key routingArgs.
                setGraph(
                    R.navigation.nav_graph_security_trading,
                    bundleOf("routingArgs" to routingArgs)
                )
            }
        }

        (supportFragmentManager.findFragmentById(R.id.nav_host_security_trading) as? NavHostFragment)
            ?.childFragmentManager
            ?.registerFragmentLifecycleCallbacks(edgeToEdgeCallbacks, true)
    }

    /**
     * Unlike onCreate, this method takes the account from the caller and always sets the legacy
     * holding account id to null, while the other fields are read again from the activity's
     * intent. It does nothing when the order or instrument type cannot be resolved or no nav
     * controller exists.
     */
    fun navigateToOrderEntry(accountNumberUsedToStartOrderEntry: String) {
        val orderType = etiOrderType
        val securityType = instrumentType
        val accountIdAsString = StringUtil.removeNonDigits(accountNumberUsedToStartOrderEntry)

        if (orderType != null && securityType != null) {
            getNavController(R.id.nav_host_security_trading)?.apply {
                // Uses the graph's action to the routing fragment, so the graph set in onCreate
                // must already be in place.
                navigate(
                    NavGraphSecurityTradingDirections.actionToRoutingFragment(
                        routingArgs = EtiTradingRoutingArgs(
                            instrumentId = intent.getStringExtra("extraTradingSecurityId").orEmpty(),
                            instrumentName = intent.getStringExtra("extraTradingSecurityName").orEmpty(),
                            instrumentShortName = intent.getStringExtra("extraTradingSecurityShortName").orEmpty(),
                            securityType = securityType,
                            orderType = orderType,
                            securityIdentifierForOrders = (
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    IntentExtrasReader.securityIdentifierForOrders(intent)
                                } else {
                                    intent.getParcelableExtra<Parcelable>("extraTradingSecurityIdentifierForOrders")
                                }
                            ) as SecurityIdentifierForOrders?,
                            accountNumberUsedToStartOrderEntry = accountIdAsString,
                            legacyHoldingAccountIdUsedToStartOrderEntry = null,
                            isUpdateFlag = intent.getBooleanExtra("extraTradeIsUpdateFlag", false),
                            isTslUpdateFlag = intent.getBooleanExtra("extraTradeIsTslUpdateFlag", false),
                            orderDetailsLink = (
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    IntentExtrasReader.orderDetailsLink(intent)
                                } else {
                                    intent.getParcelableExtra<Parcelable>("extraTradeOrderDetailsLink")
                                }
                            ) as Link?,
                            flowSource = intent.getStringExtra("extraFlowSource").orEmpty()
                        )
                    )
                )
            }
        }
    }

    /**
     * The value is resolved from the intent again on every access, with no caching. The parcelable
     * branch reads the same extra twice, once for the null check and once for the result.
     */
    val etiOrderType: EtiOrderType?
        get() {
            return if (
                ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentExtrasReader.tradeOrderType(intent)
                } else {
                    intent.getParcelableExtra<Parcelable>("extraTradeOrderType")
                }) as EtiOrderType?) != null
            ) {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    IntentExtrasReader.tradeOrderType(intent)
                } else {
                    intent.getParcelableExtra<Parcelable>("extraTradeOrderType")
                }) as EtiOrderType?
            } else {
                // This is the fallback when no parcelable order type exists: the string extra, or
                // an empty string when it is absent, is matched against enum values.
                val orderTypeAsStringExtra = intent.getStringExtra("extraTradeOrderTypeAsString").orEmpty()

                runCatching {
                    // first throws NoSuchElementException when no TradeOrderType value matches,
                    // and runCatching turns that into the option-type lookup below.
                    val orderType = TradeOrderType.entries.first { it.value == orderTypeAsStringExtra }
                    EtiOrderType.SecurityOrder(orderType)
                }.getOrElse {
                    // Reads the same string extra again and yields an OptionOrder for a matching
                    // OptionTransactionType, or null when neither enum matches. For example, a
                    // value found only among the OptionTransactionType entries ends up here as an
                    // OptionOrder.
                    val optionTransactionType = OptionTransactionType.entries
                        .firstOrNull { it.value == intent.getStringExtra("extraTradeOrderTypeAsString").orEmpty() }
                    optionTransactionType?.let { EtiOrderType.OptionOrder(it) }
                }
            }
        }

    /**
     * Calls instrumentTypeFromIntent twice and returns its value when it is non-null. Otherwise it
     * matches the string extra against MilliStreamInstrumentType values and gives null if none
     * match.
     */
    val instrumentType: MilliStreamInstrumentType?
        get() {
            return if (instrumentTypeFromIntent(intent) != null) {
                instrumentTypeFromIntent(intent)
            } else {
                val instrumentTypeAsString = intent.getStringExtra("extraTradingSecurityTypeAsString").orEmpty()
                MilliStreamInstrumentType.entries.firstOrNull { it.value == instrumentTypeAsString }
            }
        }
}
