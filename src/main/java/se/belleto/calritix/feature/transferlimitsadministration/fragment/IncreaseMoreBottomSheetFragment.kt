/*
 * Shows a bottom sheet, inflated from its own layout, whose customer-center link only closes the
 * sheet. onCreateView supplies the view, and onViewCreated then binds that view to wire the link.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.FragmentIncreaseMoreBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

internal class IncreaseMoreBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(
            R.layout.fragment_increase_more_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind() wraps the view that onCreateView already inflated and does not inflate again, so
        // it can only run once that view exists.
        val callCustomerCenter = FragmentIncreaseMoreBottomSheetBinding.bind(view)
        callCustomerCenter.callCustomerCenterLink.setOakLinkClickListener {
            dismiss()
        }
    }
}
