/*
 * Shows a fixed list of question-and-answer texts in a bottom sheet, built as a Groupie list
 * inside a recycler view with a toolbar. onCreateView inflates the layout, then onViewCreated
 * binds it, attaches one section to a new adapter, fills that section and sets up the toolbar.
 * When the sheet closes, the parent manager's first fragment is told, if it implements the dismiss
 * listener.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class FaqFragment(
) : OakBottomSheetDialogFragment() {

    /**
     * One section holds every row; it is added to the adapter before it is filled, so update
     * pushes the items straight into the shown list.
     */
    private val faqSection = Section()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_recycler_view_with_toolbar,
        container,
        false
    )

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs before the listener is called.
        super.onDismiss(dialog)
        // first() throws if the parent manager holds no fragments; only the first fragment in that
        // list is checked.
        parentFragmentManager.fragments.first().let { lastFragment ->
            if (lastFragment is BottomSheetDialogDismissListener) {
                lastFragment.onDismiss(dialog)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(faqSection)
            }

            // The list order is the screen order: a double spacer, seven header-and-text pairs,
            // then a quad spacer, 16 items in all; true turns on move detection in the diff.
            faqSection.update(
                listOf(
                    OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_one_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_one)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_two_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_two)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_three_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_three)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_four_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_four)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_five_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_five)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_six_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_six)),
                    OakBodyHeaderItem(OakText(R.string.faq_paragraph_seven_title)),
                    OakCopyTextItem(text = OakText(R.string.faq_paragraph_seven)),
                    OakSpaceItem(spacingSize = OakSpacingSize.QUAD)
                ), true
            )

            // The navigation button calls dismiss(), which ends in onDismiss above and so also
            // notifies the listener.
            toolbar.setupToolbar(
                title = OakText(R.string.faq_title),
                onNavigationClick = { dismiss() }
            )
        }
    }

}
