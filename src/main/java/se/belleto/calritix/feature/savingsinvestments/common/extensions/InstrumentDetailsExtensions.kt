/*
 * Opens the security details screen for an instrument. The extension builds the navigation intent
 * for that screen and fills it with the instrument's id, names and type and the caller's flow
 * source. It then starts the screen from the application context, so no activity is needed.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.content.Intent
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.savingsinvestments.model.Instrument

/** Opens the security's page; does nothing for an instrument without an id. [flowSource] tells the page where it was opened from. */
fun Instrument.openSecurityDetails(flowSource: String) {
    val id = securityId ?: return
    // The application context must already be set, or this throws.
    val context = ApplicationContext.context!!
    val intent = SavingsInvestmentsNavigation.securityDetailsIntent(context)
    intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId", id)
    intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle", displayName)
    intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraShortName", displayNameShort)
    intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType", instrumentType)
    intent.putExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource", flowSource)
    // The start comes from the application context, not an activity, and Android requires a new
    // task for that.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
