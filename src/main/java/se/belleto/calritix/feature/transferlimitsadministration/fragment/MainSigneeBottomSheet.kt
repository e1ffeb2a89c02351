/*
 * Shows a static bottom sheet. onCreateView inflates its layout without attaching it to container,
 * so the fragment machinery attaches it, and no arguments or listeners are read.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

internal class MainSigneeBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_main_signee_bottom_sheet,
            container,
            false
        )
    }
}
