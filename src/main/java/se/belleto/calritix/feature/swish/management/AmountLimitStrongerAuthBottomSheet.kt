/*
 * Shows a bottom sheet with a header, an info text and two action rows. The BankID row calls
 * sendStepUpRequest and the phone row calls showContactCenterAlert on stepUpCallback, and both
 * rows then dismiss the sheet. The owner must set stepUpCallback before a tap, or the tap only
 * closes the sheet. The layout is the same one the amount limit help sheet uses, with its root
 * used as a RecyclerView.
 */
package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.listitems.TextConfig

/**
 * Bottom sheet that offers step-up authentication for the weekly limit: the BankID row asks the
 * stepUpCallback for a step up, the phone-number row for the contact center.
 */
class AmountLimitStrongerAuthBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * This is a plain field, so it is not saved. A sheet the system recreates starts with it null
     * until the owner sets it again, and taps then only dismiss.
     */
    var stepUpCallback: StepUpCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root of this layout must be a RecyclerView for the cast in onViewCreated to succeed.
        return inflater.inflate(R.layout.fragment_swish_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A root that is not a RecyclerView makes this throw ClassCastException.
        val rvView = view as RecyclerView
        val rvAdapter = GroupAdapter<GroupieViewHolder>()
        // The section starts with only the top spacer and the title; the other rows are appended
        // right after.
        val section = Section(
            listOf(
                OakSpaceItem(size = OakSpacingSize.DEFAULT),

                OakHeaderItem(
                    title = OakText(R.string.ptr_swish_weekly_limit_bottom_sheet_title)
                )
            )
        )

        // addAll() appends these items after the top space and header given to the constructor.
        section.addAll(
            listOf(
                OakCopyTextItem(
                    text = OakText(R.string.ptr_swish_weekly_limit_bottom_sheet_info),
                ),

                OakListItem(

                    leftDrawable = R.drawable.oak_ic_bankid_logo,

                    firstLineConfig = TextConfig(OakText(R.string.ptr_swish_weekly_limit_bottom_sheet_internal_link_bank_id)),

                    onItemClick = {
                        stepUpCallback?.sendStepUpRequest()
                        dismiss()
                    }
                ),

                OakListItem(

                    leftDrawable = R.drawable.oak_ic_smartphone,

                    firstLineConfig = TextConfig(OakText(R.string.ptr_swish_weekly_limit_bottom_sheet_internal_link_phone_number)),

                    onItemClick = {
                        stepUpCallback?.showContactCenterAlert()
                        dismiss()
                    }
                ),

                OakSpaceItem(size = OakSpacingSize.DEFAULT)

            )
        )

        // The section is added once it has all of its rows, so the list is built before the
        // adapter is attached.
        rvAdapter.add(section)

        // Rows show only if the RecyclerView already has a layout manager, because none is
        // assigned in this method.
        rvView.apply {
            adapter = rvAdapter
        }
    }

    /** What the sheet's rows ask for: a step up with BankID, or a call to the contact center. */
    interface StepUpCallback {
        /**
         * Called when the phone-number row is tapped, just before the sheet dismisses itself.
         */
        fun showContactCenterAlert()
        /**
         * Called when the BankID row is tapped, just before the sheet dismisses itself.
         */
        fun sendStepUpRequest()
    }
}
