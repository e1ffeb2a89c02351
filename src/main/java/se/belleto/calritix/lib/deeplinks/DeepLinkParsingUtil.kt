package se.belleto.calritix.lib.deeplinks

import android.content.Intent
import android.net.Uri
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.navigation.InsuranceNavigation
import se.belleto.calritix.core.navigation.transferlimitsadministration.TransferLimitsAdministrationNavigation
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R


/**
 * Reads the app's deep links ([DEEPLINK_DOMAIN] followed by the link's name and its query) into
 * the [DeepLink] that names the screen to open.
 */
object DeepLinkParsingUtil {

    const val DEEPLINK_DOMAIN = "https://app.bank.example/"

    private const val ORDER_BANKID_ACTIVITY = "se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity"

    private val deepLinkHost = Uri.parse(DEEPLINK_DOMAIN).host

    /**
     * The deep link in the intent's data, or null when the data is no deep link of this app.
     * [profile] is the logged-in profile when there is one; the links don't depend on it.
     */
    @JvmStatic
    @JvmOverloads
    fun parseDeepLink(intent: Intent, profile: Any? = null): DeepLink? =
        intent.data?.let { parse(it) }

    @JvmStatic
    fun parseQuickBalance(intent: Intent): DeepLink.QuickBalance? =
        parseDeepLink(intent) as? DeepLink.QuickBalance

    /**
     * The deep link of the intent when it may be followed now: a link that needs login only when
     * [isLoggedIn].
     */
    @JvmStatic
    fun asDeeplinkUri(intent: Intent, isLoggedIn: Boolean): DeepLink? =
        parseDeepLink(intent)?.takeUnless { it.loginRequired && !isLoggedIn }

    private fun parse(uri: Uri): DeepLink? {
        if (uri.scheme != "https" || uri.host != deepLinkHost) return null
        val query = { name: String -> uri.getQueryParameter(name) }
        val deepLink = when (uri.pathSegments.firstOrNull()?.lowercase()) {
            "cards" -> DeepLink.PrivateCard.PrivateCardOverview.overview
            "digitalwallet" -> DeepLink.DigitalWallet(query("walletId").orEmpty())
            "extendbankid" -> DeepLink.ExtendBankId(query("referrer").orEmpty())
            "orderbankid" -> if (sessionStore.currentSession().isActive()) {
                DeepLink.OrderBankIdLoggedIn(ORDER_BANKID_ACTIVITY, R.string.deep_link_order_bankid_title, loginRequired = true)
            } else {
                DeepLink.OrderBankIdLoggedOut(ORDER_BANKID_ACTIVITY, R.string.deep_link_order_bankid_title, loginRequired = false)
            }
            "quickbalance" -> DeepLink.QuickBalance(
                isPrivateApp = !AppConfigStore.getInstance().isCorporate(),
                activateQuickBalance = query("activate") == "true"
            )
            "insurance" -> DeepLink.Insurance(
                query("destination")?.let { name ->
                    InsuranceNavigation.Destination.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
                },
                query("data")
            )
            "newpayment" -> DeepLink.NewPayment()
            "advisory" -> DeepLink.Advisory(
                AdvisoryNavigation.Destination.entries.firstOrNull { it.name.equals(query("destination"), ignoreCase = true) }
                    ?: AdvisoryNavigation.Destination.HUB
            )
            "subscriptionmanager" -> DeepLink.SubscriptionManager(query("app").orEmpty())
            "transferlimitsadministration" -> DeepLink.TransferLimitsAdministration(
                TransferLimitsAdministrationNavigation.TRANSFER_LIMITS_ACTIVITY,
                R.string.transfer_limits_landing_toolbar_title,
                loginRequired = true
            )
            "esigning" -> DeepLink.ESigningAgreement(
                ESigningNavigation.ESIGNING_ACTIVITY, R.string.edocument_e_signing_flow_title, loginRequired = true
            )
            else -> null
        }
        return deepLink?.apply { minAppVersion = query("minAppVersion") }
    }
}
