/*
 * Shows a bottom sheet asking whether the user wants to be notified about denied transactions,
 * built as a single RecyclerView list. onCreateView inflates a layout whose root is that
 * RecyclerView, and onViewCreated fills a Groupie adapter with a title, body text, two buttons and
 * spacing in top-to-bottom order. Both buttons hand this fragment to a ToolbarNavigationListener
 * and differ only in the integer they pass.
 */
package se.belleto.calritix.cards.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

public class DeniedTransactionsNotificationsEnrollmentBottomSheetFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view must be a RecyclerView, since onViewCreated casts it directly and would
        // throw a ClassCastException otherwise.
        return inflater.inflate(R.layout.fragment_full_screen_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as RecyclerView).adapter = GroupAdapter<GroupieViewHolder>().also { adapter ->
            adapter.add(OakPageTitleItem(OakText(R.string.do_you_want_to_be_notified_about_denied_transactions)))
            adapter.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            adapter.add(OakCopyTextItem(OakText(R.string.get_a_notification_when_a_purchase_or_atm_withdrawal_is_denied)))
            adapter.add(OakSpaceItem(OakSpacingSize.TRIPLE))
            adapter.add(OakButtonItem(Button.PRIMARY,
                OakText(R.string.yes_go_to_settings_for_notifications),
                ToolbarNavigationListener(this, 0)
            ))
            adapter.add(OakButtonItem(Button.TEXT,
                OakText(R.string.generic_no),
                ToolbarNavigationListener(this, 1))
            )
            adapter.addSpacing(OakSpacingSize.TRIPLE)
        }
    }

    companion object
}
