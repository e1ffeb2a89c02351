package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The confirmation step's arguments: "CREATE" or an update, the payee's name and the bank's message. */
data class PaymentDirectDebitConfirmationFragmentArgs(
    val mode: String?,
    val payerName: String?,
    val message: String?,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("mode", mode)
        putString("payerName", payerName)
        putString("message", message)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentDirectDebitConfirmationFragmentArgs(
            bundle.getString("mode"), bundle.getString("payerName"), bundle.getString("message")
        )
    }
}
