package se.belleto.calritix.feature.login.deeplink

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.deeplinks.DeepLink

/** The screen of [deepLink] as an intent of this app; null when there is no link. */
fun Context.buildDeepLinkIntent(deepLink: DeepLink?): Intent? =
    deepLink?.let { Intent().setClassName(packageName, it.activityClassName) }

/**
 * The intent of a deep link opened before login: only links that need no login, or any link once
 * the session is active, and only when they are available to this customer.
 */
fun preLoginDeeplink(context: Context, deepLink: DeepLink?): Intent? {
    deepLink ?: return null
    if (deepLink.loginRequired && !sessionStore.currentSession().isActive()) return null
    if (!deepLink.isAvailable() || !deepLink.isAllowedForCustomer()) return null
    return context.buildDeepLinkIntent(deepLink)
}

/** True for a screen of this app. */
fun Context.isValidIntent(componentName: ComponentName): Boolean = componentName.packageName == packageName

/** True when [componentName] is a screen of this app that may be started. */
fun availableToHandle(context: Context, componentName: ComponentName): Boolean =
    context.isValidIntent(componentName) &&
        runCatching { context.packageManager.getActivityInfo(componentName, 0).enabled }.getOrDefault(false)
