/*
 * Shows a static bottom sheet about biometric identification. It only inflates its layout and sets
 * up no listeners or state.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class IdentificationEnrolledAboutBiometricIdBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation uses the fragment's context rather than the supplied inflater, and
        // attachToRoot is false because the dialog hosts the view.
        return LayoutInflater.from(context).inflate(R.layout.fragment_identification_enrolled_about_biometric_id_bottom_sheet, container, false)
    }
}
