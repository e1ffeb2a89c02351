/*
 * Shows the identification step after a BankID extension order and passes control to the host
 * activity when the user presses the identification button. onViewCreated checks three required
 * children under the holder in a fixed order (button, description text, page title) and moves
 * missingId forward before each lookup, so the thrown NullPointerException names the first one
 * missing. Only the button is used afterwards: its click calls onOrderedIdentification with the
 * screen name and isFromOnboard set to true, if the activity implements the listener.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.setOnClickAction
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakPageTitle

class OrderBankIdExtendAfterOrderIdentificationFragment : AwesomeFragment() {

    /**
     * Implemented by the host activity; it is reached through a safe cast, so a host without it
     * gets no callback.
     */
    interface OrderBankIdExtendWhenOrderedIdentificationFragmentListener {
        fun onOrderedIdentification(reference: String, isFromOnboard: Boolean)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_bankid_extend_after_order_identification
    }

    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        // The header flags here are (true, false), the reverse of the after-order page's (false,
        // true).
        return FocusedHeader.FocusedHeaderConfig(R.string.bankid_extend_generic_page_title, true, false)
    }

    override fun isFocusMode(): Boolean {
        return true
    }

    override fun getScreenName() =
        "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdExtendAfterOrderIdentificationFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection happens on attach, before any view or view model work in later callbacks.
        injectDependencies(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The required children are searched for under this holder view.
        val root = view.findViewById<View>(R.id.extend_bankid_after_order_identification_holder)
        // Tracks which required child is being looked up, for the error message below
        var missingId = R.id.bankid_extend_after_order_identification_button
        val identificationButton =
            ViewBindings.findChildViewById<OakButton>(root, R.id.bankid_extend_after_order_identification_button)
        if (identificationButton != null) {
            // Once the button is found, the description text becomes the next required view.
            missingId = R.id.bankid_extend_after_order_identification_description_text
            if (ViewBindings.findChildViewById<OakCopyText>(
                    root,
                    R.id.bankid_extend_after_order_identification_description_text
                ) != null
            ) {
                missingId = R.id.bankid_extend_after_order_identification_page_title
                if (ViewBindings.findChildViewById<OakPageTitle>(
                        root,
                        R.id.bankid_extend_after_order_identification_page_title
                    ) != null
                ) {
                    // Asserts the holder's type and throws ClassCastException if the layout root
                    // is not a ConstraintLayout.
                    root as ConstraintLayout
                    // isFromOnboard is always true from this page.
                    identificationButton.setOnClickAction {
                        (activity as? OrderBankIdExtendWhenOrderedIdentificationFragmentListener)
                            ?.onOrderedIdentification(getScreenName(), true)
                    }
                    return
                }
            }
        }
        // Reached only when one of the lookups returned null; the full resource name identifies
        // which one.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object
}
