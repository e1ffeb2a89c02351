package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri

object ArtusNavigation {

    /** Opens this app's page in the app store, for a deep link that needs a newer app version. */
    fun mobileStoreWithDeeplink(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
}
