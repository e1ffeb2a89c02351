package se.belleto.calritix.feature.invoice.scanner

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import se.belleto.calritix.core.runtime.session.sessionStore

/** The scanner's way out to an info page: the bank's page of a help link opens in the browser. */
class InvoiceScannerNavigator(private val activity: FragmentActivity) {
    fun navigateToInfoScreen(url: String) {
        val address = sessionStore.currentSession().resolveUrl(url.ifEmpty { return }) ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
    }
}

/** The navigator of the screen's activity, while it has one. */
fun Fragment.findNavigator(): InvoiceScannerNavigator? = activity?.let(::InvoiceScannerNavigator)
