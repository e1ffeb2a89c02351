/*
 * Shows a bottom sheet about changing the beneficiary of a life insurance during sign-up.
 * onCreateView inflates the shared scrollable bottom-sheet layout, and onViewCreated binds that
 * view again to fill a ScrollViewAdapter with spacing, a header, body text and, only when the
 * navigation argument holds a non-empty link, a tappable row. It then attaches the items to the
 * content layout, forces the sheet open and lets a tap on the drag handle close it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewScrollBinding
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

class ChangeBeneficiaryBottomSheetDialogFragment : OakBottomSheetDialogFragment() {

    /**
     * navArgs reads the fragment's arguments lazily, so args is only resolved on first use, in
     * onViewCreated.
     */
    private val args by navArgs<ChangeBeneficiaryBottomSheetDialogFragmentArgs>()

    /**
     * The binding is not kept; onViewCreated binds the returned root again to reach contentLayout
     * and dragHandle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentClickableBottomSheetViewScrollBinding.bind(
            inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentClickableBottomSheetViewScrollBinding.bind(view)
        val adapter = ScrollViewAdapter()
        adapter.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        adapter.add(OakBodyHeaderItem(OakText(R.string.healthlife_insurance_sign_up_life_info_change_beneficiary_title)))
        adapter.add(OakCopyTextItem(OakText(R.string.healthlife_insurance_sign_up_life_info_change_beneficiary_text)))
        val externalLink = args.externalLink
        // isNullOrEmpty covers both a missing and an empty link, so neither case produces a row
        // that would parse an empty Uri.
        if (!externalLink.isNullOrEmpty()) {
            // The row opens the link with ACTION_VIEW, and the system picks an app that handles
            // that Uri.
            adapter.add(
                OakListItem(
                    leftDrawable = R.drawable.oak_ic_documents,
                    firstLineConfig = TextConfigFactory.fromResId(R.string.healthlife_insurance_sign_up_life_info_change_beneficiary_link_text),
                    onItemClick = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(externalLink))) }
                )
            )
            // The closing space is added only together with the link row; without a link the list
            // ends right after the body text.
            adapter.add(OakSpaceItem(OakSpacingSize.QUAD))
        }
        // All items are added before attachTo, so the list is complete when it is placed in
        // contentLayout.
        adapter.attachTo(binding.contentLayout, false)

        // Opens fully expanded so the whole text shows without a drag; the false is passed through
        // to setBehaviorState unchanged.
        setBehaviorState(STATE_EXPANDED, false)

        // dismissAllowingStateLoss lets the tap close the sheet even after the fragment state has
        // been saved, but that dismissal is then not kept in the saved state.
        binding.dragHandle.setOnClickListener { dismissAllowingStateLoss() }
    }
}
