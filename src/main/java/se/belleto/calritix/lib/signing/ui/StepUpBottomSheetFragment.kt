/*
 * A bottom sheet that inflates its own layout and wires a single contact link. Each tap builds a
 * SigningFragmentAction for this fragment with the value 3 and runs it at once.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.signing.databinding.FragmentStepUpBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

internal class StepUpBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LayoutInflater.from(context).inflate(R.layout.fragment_step_up_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentStepUpBottomSheetBinding.bind(view).apply {
            // A fresh action object is created on every click rather than being held by the
            // fragment.
            contactUsLink.setOakLinkClickListener { SigningFragmentAction(this@StepUpBottomSheetFragment, 3).invoke() }
        }
    }
}
