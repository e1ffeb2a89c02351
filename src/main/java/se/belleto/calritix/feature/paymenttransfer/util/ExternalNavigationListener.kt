package se.belleto.calritix.feature.paymenttransfer.util

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** A payment screen that opens a link of the bank outside the app (in the browser). */
interface ExternalNavigationListener {
    fun openExternalUrl(fragment: Fragment, url: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
