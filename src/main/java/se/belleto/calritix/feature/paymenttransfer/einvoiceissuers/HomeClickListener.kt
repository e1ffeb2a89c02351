package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.navigation.Navigator
import se.sparbankerna.calritix.R

/**
 * The e-invoice issuers' home's taps, told apart by [kind]: 0 the "add a company" button (the issuer
 * search), 1 the toolbar's back, 2 "activate the payment service" (the payment service agreement,
 * whose answer the home's launcher gets).
 */
class HomeClickListener(private val fragment: EInvoiceIssuerHomeFragment, private val kind: Int) :
    View.OnClickListener, () -> Unit {

    override fun onClick(view: View?) = invoke()

    override fun invoke() {
        when (kind) {
            0 -> fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.toEInvoiceIssuerSearchFragment))
            1 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> fragment.startActivityLauncher.launch(
                Navigator.createIntent(fragment.requireContext(), PAYMENT_SERVICE_ACTIVITY)
            )
        }
    }

    private companion object {
        const val PAYMENT_SERVICE_ACTIVITY = "se.belleto.calritix.paymenttransfer.agreement.activity.PaymentServiceActivity"
    }
}
