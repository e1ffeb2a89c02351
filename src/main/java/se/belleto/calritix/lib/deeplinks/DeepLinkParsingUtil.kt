package se.belleto.calritix.lib.deeplinks

import android.content.Intent
import android.net.Uri
import se.belleto.calritix.core.runtime.config.AppConfigStore

/**
 * Reads the deep link an intent opens the app with. A link under [DEEPLINK_DOMAIN] names its screen
 * by its first path segment and its values by query parameters; "minAppVersion" names the lowest
 * app version (versionCode) that can open it. A link this app does not know gives null.
 */
object DeepLinkParsingUtil {

    const val DEEPLINK_DOMAIN = "https://app.belleto.example/"

    /** The deep link of [intent]; [isLoggedIn] says whether a session is active. */
    @JvmStatic
    fun asDeeplinkUri(intent: Intent?, isLoggedIn: Boolean): DeepLink? = intent?.let { parseDeepLink(it) }

    @JvmStatic
    @JvmOverloads
    fun parseDeepLink(intent: Intent, profile: Any? = null): DeepLink? {
        val uri: Uri = intent.data ?: return null
        if (!uri.toString().startsWith(DEEPLINK_DOMAIN)) return null
        val deepLink = when (uri.pathSegments.firstOrNull()?.lowercase()) {
            "quickbalance" -> DeepLink.QuickBalance(
                isPrivateApp = !AppConfigStore.current().isCorporate(),
                activateQuickBalance = uri.getBooleanQueryParameter("activate", false)
            )
            "newpayment" -> DeepLink.NewPayment()
            "extendbankid" -> DeepLink.ExtendBankId(uri.getQueryParameter("referrer").orEmpty())
            "digitalwallet" -> DeepLink.DigitalWallet(uri.getQueryParameter("walletId").orEmpty())
            "subscriptionmanager" -> DeepLink.SubscriptionManager(uri.getQueryParameter("app").orEmpty())
            else -> null
        }
        deepLink?.minAppVersion = uri.getQueryParameter("minAppVersion")
        return deepLink
    }
}
