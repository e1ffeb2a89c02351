/*
 * Shows a bottom sheet explaining how the monthly savings calculator reaches its result, with a
 * heading, one copy text and spacing. The view is inflated in onCreateView and bound in
 * onViewCreated, where a scroll view adapter is filled and attached to the binding's content
 * layout.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class HowWeCalculatedFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind works on the view inflated above, so that layout must keep the ids the binding
        // expects, contentLayout among them.
        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        ScrollViewAdapter().apply {
            add(OakBodyHeaderItem(R.string.monthly_savings_calculator_how_we_calculated))
            add(
                    OakCopyTextItem(
                            R.string.monthly_savings_calculator_this_is_how_we_calculated_copy
                                    .toOakTextOrEmpty()
                    )
            )
            // The TRIPLE spacer comes last, as bottom padding under the copy text.
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
        }.attachTo(binding.contentLayout, applyFullHeight = false)
    }

}
