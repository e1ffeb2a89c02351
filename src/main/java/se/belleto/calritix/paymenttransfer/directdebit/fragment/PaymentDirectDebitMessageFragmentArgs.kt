/*
 * Carries the message screen's title and text through a Bundle under the keys pageTitle and
 * message. Both may be null, and fromBundle gives null for a missing key.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The message screen's arguments: its title and its text. */
data class PaymentDirectDebitMessageFragmentArgs(val pageTitle: String?, val message: String?) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("pageTitle", pageTitle)
        putString("message", message)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            PaymentDirectDebitMessageFragmentArgs(bundle.getString("pageTitle"), bundle.getString("message"))
    }
}
