package se.belleto.calritix.feature.mortgageoffering.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The destination of the other bank page's link
 * (`action_landingFragment_to_inAnotherBankAccommodationDialog`), the accommodation choice [AccommodationDialog].
 */
internal class InAnotherBankAccommodationDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AccommodationDialog(requireActivity()).create()
}
