/*
 * Starts the engagement manager activity with extras that open either its small purchases view or
 * its small purchases settings. Both functions skip the intro, put the shared EXTRA prefix on
 * their own keys, and return without doing anything when the action has no context.
 */
package se.belleto.calritix.oldstartpage.smallpurchases

import androidx.core.os.bundleOf
import se.belleto.calritix.core.navigation.ENGAGEMENT_MANAGER_ACTIVITY
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.startActivity

/**
 * This prefix goes on every extra key below except extraShowIntro, which both functions pass
 * without it.
 */
private const val EXTRA = "se.belleto.calritix.core.navigation.EngagementManagerNavigation."

/** The expense control's small purchases: those under [limit], or those that came to [totalValue]. */
fun SwidgetAction.openSmallPurchases(limit: Int?, totalValue: Double?) {
    val context = context ?: return
    val extras = bundleOf("extraShowIntro" to false, "${EXTRA}extraIsSmallPurchases" to true)
    // A null argument is left out of the bundle instead of being stored, so the receiving screen
    // finds no key at all for it.
    limit?.let { extras.putInt("${EXTRA}extraSmallPurchasesLimit", it) }
    totalValue?.let { extras.putDouble("${EXTRA}extraTotalValue", it) }
    startActivity(Navigator.createIntent(context, ENGAGEMENT_MANAGER_ACTIVITY), extras)
}

/** The expense control's setting of the small purchases' [limit], kept under [key]. */
fun SwidgetAction.openSmallPurchasesSettings(limit: Int, key: String) {
    val context = context ?: return
    val extras = bundleOf(
        "extraShowIntro" to false,
        "${EXTRA}extraShowSmallPurchasesSettings" to true,
        "${EXTRA}extraSmallPurchasesKey" to key,
        "${EXTRA}extraSmallPurchasesLimit" to limit,
    )
    startActivity(Navigator.createIntent(context, ENGAGEMENT_MANAGER_ACTIVITY), extras)
}
