package se.belleto.calritix.lib.external

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.runtime.ApplicationContext

/** Finds and starts the BankID app on this device. */
object BankIdAppUtil {
    private const val BANK_ID_PACKAGE = "com.bankid.bus"

    /** True when an app on this device answers BankID's start link. */
    fun isBankIdAppInstalled(): Boolean {
        val context = ApplicationContext.context
        return startIntent(null).resolveActivity(context.packageManager) != null
    }

    fun isInstalled(): Boolean = isBankIdAppInstalled()

    /**
     * Starts the BankID app for the order of [autoStartToken]; with no redirect the app returns
     * here when the order is done. [requestCode] -1 starts it without waiting for a result.
     */
    fun startBankIdApp(requestCode: Int, fragment: Fragment, autoStartToken: String?) {
        val intent = startIntent(autoStartToken)
        if (requestCode == -1) {
            fragment.startActivity(intent)
        } else {
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    private fun startIntent(autoStartToken: String?): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("bankid:///?autostarttoken=${autoStartToken.orEmpty()}&redirect=null"))
            .setPackage(BANK_ID_PACKAGE)
}
