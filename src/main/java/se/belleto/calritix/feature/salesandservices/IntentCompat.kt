/*
 * Reads three typed extras of an Intent through AndroidX IntentCompat, which picks the typed
 * Intent getters on Android 13 and later and the older ones below. Each getter returns null when
 * its extra is absent.
 */
package se.belleto.calritix.feature.salesandservices

import android.content.Intent
import androidx.core.content.IntentCompat as AndroidxIntentCompat
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/** The typed extras of the account information screen, read in the form of Android 13 and later. */
object IntentCompat {

    /**
     * The holding type is stored as a Serializable, while the two links below are Parcelable. The
     * writer of the intent must use these same keys and kinds.
     */
    fun getHoldingType(intent: Intent): PortfolioHoldingType? =
        AndroidxIntentCompat.getSerializableExtra(intent, "extraAdditionalInfoHoldingType", PortfolioHoldingType::class.java)

    fun getEditAccountNameLink(intent: Intent): Link? =
        AndroidxIntentCompat.getParcelableExtra(intent, "extraEditAccountNameLink", Link::class.java)

    fun getAdditionalInfoLink(intent: Intent): Link? =
        AndroidxIntentCompat.getParcelableExtra(intent, "extraAdditionalInfoLink", Link::class.java)
}
