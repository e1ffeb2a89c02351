/*
 * Handles clicks on the issuer details screen, with the action chosen by the type fixed at
 * construction. Type 0 navigates back, type 1 asks for confirmation before the link, and any other
 * value defers to the fragment.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.view.View
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.extensions.showAlertDialog

// type 0 navigates back, 1 asks before opening the issuer link, anything else triggers the fragment's action
class IssuerDetailsClickListener(
    private val fragment: EInvoiceIssuerDetailsFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> fragment.findNavController().popBackStack()
            // This only shows the confirmation dialog, under the tag "dialogOpenIssuerLink" in the
            // parent fragment manager. Nothing in this listener opens the link.
            1 -> showAlertDialog(
                "dialogOpenIssuerLink",
                R.string.open_link_dialog_title,
                R.string.ptr_einvoice_issuer_confirm_dialog_message,
                R.string.generic_continue,
                fragment.parentFragmentManager
            )
            else -> fragment.onActionButtonClicked()
        }
    }
}
