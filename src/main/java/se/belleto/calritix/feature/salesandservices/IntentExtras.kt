package se.belleto.calritix.feature.salesandservices

import android.content.Intent
import androidx.core.content.IntentCompat
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/** The typed extras of a holding account's terms and agreements, read in the form of Android 13 and later. */
object IntentExtras {

    @JvmStatic
    fun getPortfolioHoldingType(intent: Intent): PortfolioHoldingType? =
        IntentCompat.getSerializableExtra(intent, "extraPortfolioHoldingType", PortfolioHoldingType::class.java)

    @JvmStatic
    fun getDocumentLink(intent: Intent): Link? =
        IntentCompat.getParcelableExtra(intent, "extraDocumentLink", Link::class.java)
}
