/*
 * Shows a fixed bottom sheet about compensation in the life insurance sign-up. onCreateView
 * inflates the shared scrollable bottom-sheet layout, and onViewCreated binds it again to fill a
 * ScrollViewAdapter with spacing, a header, two body paragraphs and closing space. Unlike the
 * beneficiary sheet, it reads no arguments, so its content never varies. The sheet opens expanded,
 * and a tap on the drag handle dismisses it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CompensationBottomSheetDialogFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        val adapter = ScrollViewAdapter()
        // Items appear in the order they are added, so this space sits above the header.
        adapter.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        adapter.add(OakBodyHeaderItem(OakText(R.string.healthlife_insurance_sign_up_life_info_compensations)))
        adapter.add(OakCopyTextItem(OakText(R.string.healthlife_insurance_sign_up_life_info_compensations_upper)))
        // The upper and lower paragraphs are separate items and render in that order below the
        // header.
        adapter.add(OakCopyTextItem(OakText(R.string.healthlife_insurance_sign_up_life_info_compensations_lower)))
        // The closing space is always present here because the content has no optional rows.
        adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
        adapter.attachTo(binding.contentLayout, false)

        // Opening fully expanded shows both paragraphs without the user having to drag the sheet
        // up.
        setBehaviorState(STATE_EXPANDED, false)

        // dismissAllowingStateLoss still closes the sheet if the tap arrives after the state has
        // been saved.
        binding.dragHandle.setOnClickListener { dismissAllowingStateLoss() }
    }
}
