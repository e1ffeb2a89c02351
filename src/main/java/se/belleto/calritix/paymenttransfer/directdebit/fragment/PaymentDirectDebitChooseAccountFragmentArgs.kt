package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The account step's arguments: the mandate whose account changes, none for a new mandate. */
data class PaymentDirectDebitChooseAccountFragmentArgs(val mandateId: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("mandateId", mandateId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentDirectDebitChooseAccountFragmentArgs =
            PaymentDirectDebitChooseAccountFragmentArgs(bundle.getString("mandateId"))
    }
}
