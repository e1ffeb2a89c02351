package se.belleto.calritix.feature.fundTrade.ui.view

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

/** Reads the parcelable answers that screens give back in their result intents. */
object IntentParcelableReader {

    /** The signing confirmation that e-signing gives back ("resultConfirmationResponse"). */
    fun getConfirmationResponse(intent: Intent): Parcelable? =
        IntentCompat.getParcelableExtra(intent, "resultConfirmationResponse", Parcelable::class.java)
}
