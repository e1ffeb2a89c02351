/*
 * Shows a bottom sheet where a checkbox and a revoke button are each handed to a separate listener
 * object along with this fragment and its view binding, while the cancel button closes the sheet.
 */
package se.belleto.calritix.powerofattorney

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.sparbankerna.calritix.R
import se.belleto.calritix.powerofattorney.databinding.FragmentPowerOfAttorneyBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * This class is for the UI in the bottom sheet
 */
class PoaBottomSheetFragment: OakBottomSheetDialogFragment() {

    /**
     * Starts false for each new fragment and nothing in this class sets it, but both listeners
     * receive this fragment and can reach it.
     */
    var isAcknowledged = false

    /**
     * Inflates without attaching to the container; onViewCreated then binds to this returned view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_power_of_attorney_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds to the view that is already inflated, so both listeners work on the same widgets
        // shown on screen.
        val fragmentPowerOfAttorneyBottomSheetBinding = FragmentPowerOfAttorneyBottomSheetBinding.bind(view)

        fragmentPowerOfAttorneyBottomSheetBinding.powerOfAttorneyCheckBox.setOnCheckedChangeListener(
                PoaCheckChangeListener(this, fragmentPowerOfAttorneyBottomSheetBinding))

        fragmentPowerOfAttorneyBottomSheetBinding.powerOfAttorneyRevokeCancelButton.setOnClickListener {
            //Dismiss the bottom sheet since the cancel button is clicked
            dismiss()
        }

        fragmentPowerOfAttorneyBottomSheetBinding.powerOfAttorneyRevokeButton.setOnClickListener(
                PoaRevokeClickListener(this, fragmentPowerOfAttorneyBottomSheetBinding))
    }

    companion object {
        const val KEY_REFRESH_REQUIRED = "poaRefreshRequired"
    }
}
