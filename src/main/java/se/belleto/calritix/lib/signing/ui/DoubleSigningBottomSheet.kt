/*
 * Shows a bottom sheet that inflates a fixed layout and holds no state or logic of its own.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

public class DoubleSigningBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_double_signing_bottom_sheet, container, false)
    }
}
