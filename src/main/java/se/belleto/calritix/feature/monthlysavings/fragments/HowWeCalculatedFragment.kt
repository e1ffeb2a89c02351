/*
 * Shows a bottom sheet that explains how the monthly savings figure is calculated. It shows a
 * heading, one paragraph of copy text and trailing spacing, built as items in a ScrollViewAdapter.
 * onCreateView inflates the scroll layout, and onViewCreated binds that same view, so the binding
 * depends on onCreateView returning this layout.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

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
import se.belleto.calritix.ui.utils.OakText

class HowWeCalculatedFragment : OakBottomSheetDialogFragment() {

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        // Items render in the order they are added: header, copy paragraph, then triple spacing at
        // the bottom.
        ScrollViewAdapter().apply {
            // How we calculated
            add(OakBodyHeaderItem(OakText(R.string.monthly_savings_calculator_how_we_calculated)))
            // with makes the string resource id the receiver, so toOakTextOrEmpty is called on
            // that id rather than on a loaded string.
            with(R.string.monthly_savings_calculator_this_is_how_we_calculated_copy) {
                add(OakCopyTextItem(toOakTextOrEmpty()))
            }
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
        }.attachTo(binding.contentLayout, false)

    }

}
