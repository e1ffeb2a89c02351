package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

object DataConsentNavigation {

    const val DATA_CONSENT_ACTIVITY = "se.belleto.calritix.feature.dataconsent.DataConsentActivity"

    /** The consent flow started from the login, when consent is missing or expired. */
    fun returnToLogin(context: Context): Intent =
        Navigator.createIntent(context, DATA_CONSENT_ACTIVITY).putExtra("consentFromLogin", true)

    /**
     * The consent settings; [fromStart] opens the consent question asked from the start page
     * instead.
     */
    fun createDataConsentIntentWrapper(context: Context, fromStart: Boolean = false): Intent =
        Navigator.createIntent(context, DATA_CONSENT_ACTIVITY).putExtra("consentFromStart", fromStart)
}
