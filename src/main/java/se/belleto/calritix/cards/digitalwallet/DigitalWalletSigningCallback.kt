/*
 * Turns a nullable string from the signing view model into UI on the given fragment; onChanged
 * forwards to invoke, so one instance works both as a LiveData observer and as a plain function.
 */
package se.belleto.calritix.cards.digitalwallet

import android.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R

class DigitalWalletSigningCallback(val fragment: DigitalWalletSigningFragment, val mode: Int) :
    (String?) -> Unit, Observer<String?> {

    override fun onChanged(value: String?) = invoke(value)

    override fun invoke(status: String?) {
        when (mode) {
            0 -> {
                fragment.binding?.signButton?.isVisible = status != null
            }

            else -> {
                // Every mode other than 0 shows the value as the dialog message and requires it to
                // be non-null.
                val message = status!!
                AlertDialog.Builder(fragment.requireContext(), R.style.OakAlertDialogTheme)
                    .setTitle(R.string.card_digital_wallet_another_login_method_required_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.generic_ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }
    }
}
