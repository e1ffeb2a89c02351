package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of a future payment's details: the payment's id in the list ([idToSearch]) and the [role] it names. */
data class FuturePaymentDetailsFragmentArgs(val idToSearch: String, val role: String? = null) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("idToSearch", idToSearch)
        putString("role", role)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FuturePaymentDetailsFragmentArgs = FuturePaymentDetailsFragmentArgs(
            requireNotNull(bundle.getString("idToSearch")) { "Argument \"idToSearch\" is missing" },
            bundle.getString("role"),
        )
    }
}
