/*
 * Shows a one-button alert that explains using a mortgage offer as a template; the OK button has
 * no listener, so tapping it only closes the dialog.
 */
package se.belleto.calritix.feature.mortgageoffering.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R

/**
 * The destination of "Använd ditt lånelöfte som mall" on the
 * already-have-a-mortgage page (`action_landingFragment_to_useOfferAsTemplateDialog`).
 */
internal class UseOfferAsTemplateDialog : DialogFragment() {
    /**
     * The dialog is built in the app's alert theme whenever the fragment needs one, including
     * after the fragment is recreated.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.already_have_mortgage_use_offer_as_template)
            .setMessage(R.string.use_offer_as_template_description)
            .setPositiveButton(R.string.generic_ok, null)
            .create()
}
