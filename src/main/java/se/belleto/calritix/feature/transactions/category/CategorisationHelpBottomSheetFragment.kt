/*
 * Shows categorisation help in a bottom sheet. The inflated layout's root is used as a
 * RecyclerView, and a Groupie adapter is filled once with a page title followed by four help
 * blocks, each ending with a default-size spacer.
 */
package se.belleto.calritix.feature.transactions.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CategorisationHelpBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * The layout root must be a RecyclerView, because onViewCreated casts the view straight to
     * that type and would throw ClassCastException otherwise.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.categorisation_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as RecyclerView).apply {
            // Items are shown in the order they are added: the first block opens with a page title
            // and the other three with body headers, and each explanation is followed by a spacer.
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(OakPageTitleItem(R.string.guiding_text_2_title))
                add(OakExplanationCopyItem(text = OakText(R.string.guiding_text_2)))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                add(OakBodyHeaderItem(R.string.guiding_text_5_title))
                add(OakExplanationCopyItem(text = OakText(R.string.guiding_text_5)))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                add(OakBodyHeaderItem(R.string.guiding_text_6_title))
                add(OakExplanationCopyItem(text = OakText(R.string.guiding_text_6)))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))

                add(OakBodyHeaderItem(R.string.guiding_text_7_title))
                add(OakExplanationCopyItem(text = OakText(R.string.guiding_text_7)))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }
            // A new adapter is built and assigned every time the view is created, so the list is
            // rebuilt after recreation too.
            adapter = groupAdapter
        }
    }
}
