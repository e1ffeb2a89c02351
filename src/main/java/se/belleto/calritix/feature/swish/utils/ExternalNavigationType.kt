package se.belleto.calritix.feature.swish.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where the customer leaves the app for, once they accept the alert. */
sealed class ExternalNavigationType : Parcelable {
    @Parcelize
    data class OpenPdf(val url: String) : ExternalNavigationType()

    /** The bank's page on the browser. */
    @Parcelize
    data object OpenBrowser : ExternalNavigationType()
}
