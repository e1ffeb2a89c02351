/*
 * Shows a one-button alert, built only from fixed string resources, telling the user that a
 * payment recipient is not authorized and pointing them to recipient management, in whatever
 * FragmentManager the caller passes.
 */
package se.belleto.calritix.feature.paymenttransfer.extensions

import androidx.fragment.app.FragmentManager
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

fun showUnauthorizedRecipientDialog(manager: FragmentManager) {

    AlertDialogFragment.newInstance(

        title = OakText(R.string.payment_transfer_unauthorized_message_box_title), message = OakText(
            R.string.payment_transfer_unauthorized_message_manage_recipient_box_text
        ), positiveButtonText = OakText(R.string.generic_ok)

    ).showDialog(manager)

}
