package se.sparbankerna.calritix

import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * The app's build settings that the code reads (the Android build generates this class; this build has no such
 * step): only the fields called. The bank's pages are on the bank server the app is pointed at.
 */
object BuildConfig {
    /** The bank's page where the mortgage documents are signed digitally. */
    val PMF_App_SIGN_URL: String
        get() = BelletoNetworkConfig.resolve("loans/mortgage-documents/sign")
}
