/*
 * Shows a bottom sheet whose layout root is a RecyclerView, filled with a fixed list telling the
 * user there are no income transactions yet. onCreateView only inflates the layout and casts its
 * root. onViewCreated then gives that RecyclerView a new adapter holding a header, a description
 * and an internal link whose click listener receives this fragment.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

class EmptyIncomeHelpBottomSheetFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.bottom_sheet_recyclerview, container, false)
            ?: throw NullPointerException("rootView")
        // The cast requires bottom_sheet_recyclerview to have a RecyclerView as its root. Any
        // other root type throws ClassCastException here.
        return rootView as RecyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).apply {
            // A new adapter is built each time the view is created, so the three items are set up
            // again after any view recreation.
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                Y(
                    mutableListOf<Item<*>>().apply {
                        add(OakBodyHeaderItem(header = OakText(R.string.no_transactions_yet)))
                        // The description is set in the C2 copy style.
                        add(
                            OakCopyTextItem(
                                text = OakText(R.string.no_income_transactions_description),
                                copyTextConfig = OakCopyTextConfig(style = OakCopyTypography.C2)
                            )
                        )
                        // The link is typed INTERNAL and hands this fragment to
                        // IntroductionLazyProvider, which handles the tap.
                        add(
                            OakLinkItem(
                                type = OakLink.LinkType.INTERNAL,
                                text = OakText(R.string.change_period_link_text),
                                clickListener = IntroductionLazyProvider(this@EmptyIncomeHelpBottomSheetFragment)
                            )
                        )
                    }
                )
            }
        }
    }
}
