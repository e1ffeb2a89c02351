package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.content.Intent
import androidx.core.content.IntentCompat
import se.belleto.calritix.core.datamodels.Link

/** The typed extras of an intent, read in the form of Android 13 and later. */
object IntentExtras {

    /** The link of the extra `extraLink`. */
    @JvmStatic
    fun getLink(intent: Intent): Link? = IntentCompat.getParcelableExtra(intent, "extraLink", Link::class.java)
}
